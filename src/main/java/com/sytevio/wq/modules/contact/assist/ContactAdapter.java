/*
 * Binds a list of enterprise contacts to rows showing the name, role icon, avatar, and either a
 * check box or an arrow. A letter banner appears on the first row of each initial. It also serves
 * as the SectionIndexer for the side index bar, which jumps to the first contact whose pinyin
 * starts with the touched letter. Banners and jumps both assume the items are already sorted by
 * pinyin. setItems rebuilds the per-row letters, and the optional ContactIntentData pre-checks
 * chosen members and can lock them against unchecking.
 */
package com.sytevio.wq.modules.contact.assist;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	private SharedTitleActivity ctx;

	private List<EnterpriseContact> items;
	/**
	 * Because put overwrites, each letter ends up mapped to the last index that has it.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * One entry per item, not per distinct letter: pinyin "li", "liu", "wang" give {"L", "L",
	 * "W"}.
	 */
	private String[] sections;
	private boolean showCheck = false;
	/**
	 * When null, getPositionForSection returns the raw index with no offset.
	 */
	private Boolean bStartTo = null; // 用于分组中的跳转：true 时偏移 1，false 时偏移 2

	private ContactIntentData intentData;

	/**
	 * Member ids from intentData, matched against each contact's mid with String.contains in
	 * setData.
	 */
	private String paramMid = "";

	public ContactAdapter(SharedTitleActivity ctx) {
		this.ctx = ctx;
	}

	public ContactAdapter(SharedTitleActivity ctx, List<EnterpriseContact> items, ContactIntentData intentData) {
		this.ctx = ctx;
		this.items = items;
		setItems(items, intentData);
	}

	public void setItems(List<EnterpriseContact> items, ContactIntentData intentData) {

		// A null list keeps the previous items and sections, but intentData is still replaced;
		// paramMid keeps its old value when the new intentData is null.
		if (items != null) {
			this.items = items;
			sections = new String[this.items.size()];
			for (int i = 0; i < items.size(); i++) {
				String name = getAlpha(items.get(i).getPinyin());
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
			notifyDataSetChanged();
		}
		this.intentData = intentData;
		if (this.intentData != null) {
			this.paramMid = this.intentData.getParamMidStr();
		}
	}

	public List<EnterpriseContact> getItems() {
		return items;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	public void setbStartTo(boolean bStartTo) {
		this.bStartTo = bStartTo;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactViewHolder holder = null;
		// Recycled rows reuse their holder, so setData must reset every view state it touches.
		if (convertView == null) {

			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact, null);
			holder = new ContactViewHolder();
			holder.ivIcon = (PushCountView) convertView.findViewById(R.id.iv_contact);
			holder.tvBanner = (TextView) convertView.findViewById(R.id.tv_asc_banner);
			holder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
			holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_arrow);
			holder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
			convertView.setTag(holder);

		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		setData(position, holder);

		return convertView;

	}

	@SuppressLint("DefaultLocale")
	private void setData(int position, ContactViewHolder holder) {

		EnterpriseContact contact = items.get(position);
		if (contact != null) {

			// 权限图标
			int adminRes = 0;
			// A null role, or a role other than the three admin kinds, leaves adminRes at 0 and
			// hides the icon.
			if (contact.getRole_id() != null) {
				int roldId = contact.getRole_id();
				if (roldId == EnumData.RoleStatusEnum.ADMIN.value()) {
					adminRes = R.drawable.role_2;
				} else if (roldId == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {
					adminRes = R.drawable.role_3;
				} else if (roldId == EnumData.RoleStatusEnum.BUSI_ADMIN.value()) {
					adminRes = R.drawable.role_4;
				}
			}

			holder.tvContactName.setText(contact.getName());
			if (adminRes != 0) {
				holder.ivRole.setVisibility(View.VISIBLE);
				holder.ivRole.setImageResource(adminRes);
			} else {
				holder.ivRole.setVisibility(View.GONE);
			}
			holder.ivIcon.setCount("0");

			// Avatars load as very small thumbnails; contacts without one get the default people
			// image.
			if (StrUtil.notEmptyOrNull(contact.getAvatar())) {
				SytevioApplication.getInstance().getBitmapUtilLoadContact()
							.load(holder.ivIcon.getIvIcon(), contact.getAvatar(),
									Integer.valueOf(EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value()));
			} else {
				holder.ivIcon.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
			}

			String currentStr = getAlpha(items.get(position).getPinyin());
			String previewStr;
			// The first row is compared with " ", which never equals a letter or "#", so it always
			// shows a banner; for "an", "bo", "bu" the banners are A, B, hidden.
			if ((position - 1) >= 0) {
				previewStr = getAlpha(items.get(position - 1).getPinyin());
			} else {
				previewStr = " ";
			}
			if (!previewStr.equalsIgnoreCase(currentStr)) {
				holder.tvBanner.setVisibility(View.VISIBLE);
				holder.tvBanner.setText(currentStr);
			} else {
				holder.tvBanner.setVisibility(View.GONE);
			}

			if (showCheck) {
				if (contact.getChecked() != null) {
					holder.cbContact.setChecked(contact.getChecked());
				} else {
					holder.cbContact.setChecked(Boolean.FALSE);
				}
				ViewUtils.hideView(holder.ivArrow);
				ViewUtils.showView(holder.cbContact);
			} else {
				ViewUtils.showView(holder.ivArrow);
				ViewUtils.hideView(holder.cbContact);
			}

			// intentData takes precedence over the checked state set above. Pre-chosen members are
			// checked and marked checked on the model too. When deletion is not allowed, members
			// listed in paramMid are disabled so they cannot be unchecked.
			if (this.getIntentData() != null) {
				if (this.getIntentData().contains(contact.getMid())) {
					holder.cbContact.setChecked(Boolean.TRUE);
					contact.setChecked(Boolean.TRUE);
				} else {
					holder.cbContact.setChecked(Boolean.FALSE);
				}
				if (!this.getIntentData().isCanDelete()) {
					if (paramMid.contains(contact.getMid())) {
						holder.cbContact.setEnabled(Boolean.FALSE);
					} else {
						holder.cbContact.setEnabled(Boolean.TRUE);
					}
				} else {
					holder.cbContact.setEnabled(Boolean.TRUE);
				}
			} else {
				// Without intentData the box ends unchecked and enabled.
				holder.cbContact.setChecked(Boolean.FALSE);
				holder.cbContact.setEnabled(Boolean.TRUE);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// section is a character code. '#' returns -2 at the first pass, so an empty list still
		// returns -1. Otherwise the first item whose uppercased pinyin starts with that character
		// wins, items with empty pinyin are skipped, and -1 means no match. For pinyin "an", "bo"
		// and section 'B', i is 1, giving 2 when bStartTo is true and 3 when it is false.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (section == '#') {
					return -2;
				}
				String pinyin = items.get(i).getPinyin();
				if (StrUtil.isEmptyOrNull(pinyin)) {
					continue;
				}
				char firstChar = pinyin.toUpperCase().charAt(0);
				if (firstChar == section) {
					if (bStartTo != null) {
						if (bStartTo) // 是否首位
						{
							return i + 1;
						} else {
							return i + 2;
						}
					}
					return i;
				}

			}
		}
		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@SuppressLint("DefaultLocale")
	private String getAlpha(String text) {
		String alpha = "#";
		if (text == null) {
			return alpha;
		}
		if (text.trim().length() == 0) {
			return alpha;
		}
		char first = text.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(first + "").matches()) {
			alpha = (first + "").toUpperCase();
		} else {
			alpha = "#";
		}
		return alpha;
	}

	public ContactIntentData getIntentData() {
		return intentData;
	}

	/**
	 * Unlike setItems, this does not update paramMid.
	 */
	public void setIntentData(ContactIntentData intentData) {
		this.intentData = intentData;
	}

}
