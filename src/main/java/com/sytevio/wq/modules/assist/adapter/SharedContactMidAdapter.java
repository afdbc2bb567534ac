/*
 * Supplies rows to a contact list: first the SelData entries in headCos, then the string ids in
 * midDatas, which are turned into contacts only when a row is drawn. getView inflates or reuses a
 * cell and scales its avatar when the app's pro size is not 1. setData then resolves the item, and
 * showDataDo fills the name, badges, icon, section banner and checkbox. Selection state comes from
 * the application's at-data, read both in setItems (into paramMid) and in showCheck. Of the
 * SectionIndexer methods, only getPositionForSection does real work, mapping a section through the
 * ContactView's index collections.
 */
package com.sytevio.wq.modules.assist.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.contact.assist.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SharedContactMidAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Ids for the rows after headCos. A string containing '=' is built into a department when
	 * ContactUtil.isDep accepts it; any other string is looked up as a member.
	 */
	private List<String> midDatas = new ArrayList<String>();
	protected boolean showCheck = false;
	/**
	 * Ids already chosen in the at-data, refreshed in setItems. showCheck tests them with contains
	 * to lock those checkboxes when deletion is not allowed.
	 */
	protected String paramMid = "";
	/**
	 * A non-null list passed to setItems is kept as given rather than copied, so later changes by
	 * the caller show up in the rows.
	 */
	private List<SelData> headCos = new ArrayList<SelData>();;

	protected SharedTitleActivity ctx;
	private ContactView contactView;
	/**
	 * Only ever set to true, in setItems, so once the intent data lists selectable ids the banners
	 * stay off for the adapter's lifetime.
	 */
	private boolean canSeleted = false;

	public SharedContactMidAdapter(SharedTitleActivity ctx, ContactView convertView) {
		this.ctx = ctx;
		this.contactView = convertView;
	}

	public int getMidDataSize() {
		return midDatas == null ? 0 : midDatas.size();
	}

	/**
	 * A null items list clears the current midDatas in place; a non-null list replaces it
	 * outright. Callers should pass the full row set each time.
	 */
	public void setItems(List<SelData> paramMembers, List<String> items, ContactIntentData intentData) {
		if (items != null) {
			midDatas = items;
		} else {
			midDatas.clear();
		}

		if (paramMembers == null) {
			headCos.clear();
		} else {
			headCos = paramMembers;
		}

		if (getContactView().getIntentData() != null
				&& StrUtil.listNotNull(getContactView().getIntentData().getCanSelctMids())) {
			canSeleted = true;
		}

		// Without at-data, paramMid keeps whatever value it had before.
		if (SytevioApplication.getInstance().getmAtData() != null) {
			paramMid = SytevioApplication.getInstance().getmAtData().getParamMidStr("", false);
		}

		notifyDataSetChanged();
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	@Override
	public int getCount() {
		return headCos.size() + midDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions below headCos.size() come from headCos; the rest index midDatas offset by that
		// size. With 2 head contacts, position 2 returns midDatas.get(0).
		if (position <= headCos.size() - 1) {
			return headCos.get(position);
		} else {
			return midDatas.get(position - headCos.size());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactViewHolder holder = null;
		// The child views are looked up once per inflated cell, and recycled cells reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact, null);
			holder = new ContactViewHolder();
			holder.ivIcon = (PushCountView) convertView.findViewById(R.id.iv_contact);
			holder.tvBanner = (TextView) convertView.findViewById(R.id.tv_asc_banner);

			holder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tvContactDep = (TextView) convertView.findViewById(R.id.tv_contact_dep);
			holder.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
			holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_arrow);
			holder.vDv = convertView.findViewById(R.id.v_dv);
			holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
			holder.ivIcon.getTvCount().setBackgroundResource(R.drawable.tab_unread_small_bg);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		float proSize = SytevioApplication.getProSize();
		// At pro size 1 the layout's own sizes are kept. Otherwise the 36dp icon, 40dp frame and
		// 5dp and 10dp margins are scaled. For proSize 1.5 that gives a 54dp square icon in a 60dp
		// frame, converted to pixels.
		if (proSize != 1) {
			int width = XUtil.dip2px(36 * proSize);
			int height = width;
			int headWidth = XUtil.dip2px(40 * proSize);
			int allMarfgin = XUtil.dip2px(5 * proSize);
			int marfgin = XUtil.dip2px(10 * proSize);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, marfgin, allMarfgin, allMarfgin);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.ivIcon.setLayoutParams(layoutParams);
			holder.ivIcon.getIvIcon().setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			holder.ivIcon.getmLayout().setLayoutParams(new RelativeLayout.LayoutParams(headWidth, headWidth));
		}
		setData(position, holder);
		return convertView;
	}

	protected void setData(int position, ContactViewHolder holder) {
		SelData contact = null;
		// Items that are already MemberData or EnterpriseContact are used directly, and string ids
		// are resolved here. A string that contains '=' but is not a department, or a member id
		// that is not found, leaves contact null, and showDataDo then blanks the row.
		Object obj = getItem(position);
		ViewUtils.hideView(holder.ivIcon.getTvCount());
		if (obj instanceof MemberData) {
			contact = (MemberData) obj;
		} else if (obj instanceof EnterpriseContact) {
			contact = (EnterpriseContact) obj;
		} else if (obj instanceof String) {
			String mid = (String) obj;
			String coId = getContactView().getCurCoId();
			if (mid.contains("=")) {
				if (ContactUtil.isDep(mid)) {

					contact = new EnterpriseContact();
					DepartmentData departmentData = ContactUtil.getDepartFromDb(ContactUtil.getRealKey(mid));
					if (departmentData != null) {
						contact.setmName(departmentData.getDepartmentName());
						((EnterpriseContact) contact).setMid(departmentData.getDepartmentId());
						// A logo of "-1" is the value showIconDo maps to the department icon.
						contact.setmLogo("-1");

					} else {
						// The key "1=0" with no database row still becomes a department with id
						// "0". Any other missing department stays an unnamed EnterpriseContact,
						// and the error is logged in both cases.
						if (mid.equals("1=0")) {
							contact.setmName("未分配部门");
							((EnterpriseContact) contact).setMid("0");
							contact.setmLogo("-1");
						}
						L.e("错误啦，需要改改");
					}
				}
			} else {
				contact = ContactUtil.getCMByMid(mid, coId, false, true);
			}
		}

		showDataDo(position, holder, contact);
	}

	private void showDataDo(int position, ContactViewHolder holder, SelData contact) {
		// A null contact clears the recycled cell's name, badge, avatar and checkbox.
		if (contact != null) {
			String name = contact.getmName();
			holder.tvContactName.setText(name);
			ViewUtils.hideView(holder.tvContactDep);

			showOthers(holder, contact);
			showIcon(holder, contact);

			// When selectable ids are set, no alphabetic banners are drawn; only the divider
			// shows.
			if (canSeleted) {
				ViewUtils.showView(holder.vDv);
			} else {
				showPinyin(position, holder, contact);
			}

			showCheck(holder, contact);
		} else {
			holder.tvContactName.setText("");
			holder.tvContactName.setCompoundDrawables(null, null, null, null);
			ctx.getBitmapUtil().load(holder.ivIcon.getIvIcon(), ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.people), null);
			holder.cbContact.setChecked(false);
		}
	}

	protected void showIcon(ContactViewHolder holder, SelData contact) {
		holder.ivIcon.setCount("0");
		showIconDo(holder, contact);
	}

	/**
	 * Cells are recycled, so every branch sets or clears the name's side drawable and the
	 * department text. Enterprise contacts get a department line and a role badge. Company entries
	 * get a marker only when their friend_member_id equals the current company id.
	 */
	protected void showOthers(ContactViewHolder holder, SelData contact) {
		if (contact instanceof EnterpriseContact) {
			showDepart(holder, contact);
			showAdmin(holder, contact);
		} else if (contact instanceof MemberData && ((MemberData) contact).isCoInfo()) {

			if (((MemberData) contact).getFriend_member_id().equalsIgnoreCase(SytevioApplication.getgMCoId())) {
				holder.tvContactName.setCompoundDrawables(null, null, null, null);
				final Drawable nav_up = ctx.getResources().getDrawable(R.drawable.icon_yixuan);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tvContactName.setCompoundDrawables(null, null, nav_up, null);
				// 8 times the device density turns 8dp into pixels, for example 24px at density 3.
				holder.tvContactName.setCompoundDrawablePadding((int) (8 * DeviceUtil.getDeviceDensity()));

			} else {
				holder.tvContactName.setCompoundDrawables(null, null, null, null);
			}
			holder.tvContactDep.setVisibility(View.GONE);
			ViewUtils.hideView(holder.tvContactDep);
		} else {

			holder.tvContactName.setCompoundDrawables(null, null, null, null);
			holder.tvContactDep.setVisibility(View.GONE);
			ViewUtils.hideView(holder.tvContactDep);
		}
	}

	private void showDepart(ContactViewHolder holder, SelData contact) {
		if (contact instanceof EnterpriseContact) {
			String depName = ((EnterpriseContact) contact).getDepartment_name();

			if (StrUtil.notEmptyOrNull(depName)) {
				holder.tvContactDep.setVisibility(View.VISIBLE);
				holder.tvContactDep.setText(depName);
			} else {
				holder.tvContactDep.setVisibility(View.GONE);
			}
		} else {
			holder.tvContactDep.setVisibility(View.GONE);
		}
	}

	/**
	 * ADMIN, SUPER_ADMIN and BUSI_ADMIN each map to a badge drawable. A null or any other role
	 * clears the drawable, so a reused cell loses an old badge.
	 */
	private void showAdmin(ContactViewHolder holder, SelData contact) {
		Drawable nav_up = null;
		if (contact instanceof EnterpriseContact) {
			int draw = -1;
			if (((EnterpriseContact) contact).getRole_id() != null) {
				int roldId = ((EnterpriseContact) contact).getRole_id();
				if (roldId == EnumData.RoleStatusEnum.ADMIN.value()) {
					draw = R.drawable.role_2;;
				} else if (roldId == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {
					draw = R.drawable.role_3;
				} else if (roldId == EnumData.RoleStatusEnum.BUSI_ADMIN.value()) {
					draw = R.drawable.role_4;
				}

			}
			if (draw != -1) {
				nav_up = ctx.getResources().getDrawable(draw);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.tvContactName.setCompoundDrawables(null, null, nav_up, null);
				holder.tvContactName.setCompoundDrawablePadding((int) (8 * DeviceUtil.getDeviceDensity()));
			} else {
				holder.tvContactName.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	protected void showIconDo(ContactViewHolder holder, SelData contact) {
		CommonImageView ivIcon = holder.ivIcon.getIvIcon();
		ivIcon.setTag(contact.getsId());
		// Head entries store a local drawable resource id in their logo.
		if (contact.isbHead()) {// 加载本地的头像
			ctx.getBitmapUtil().load(ivIcon, ImageDownloader.Scheme.DRAWABLE.wrap(contact.getmLogo()), null);
		} else {
			if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
				// "-1" selects the department icon, and any other non-empty logo is loaded as a
				// very small remote thumbnail.
				if (contact.getmLogo().equalsIgnoreCase("-1")) {
					ctx.getBitmapUtil().load(ivIcon,
							ImageDownloader.Scheme.DRAWABLE.wrap("" + R.drawable.department_icon), null);
				} else
					ctx.getBitmapUtil().load(ivIcon, contact.getmLogo(),
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				// With no logo, company entries get the enterprise default and everything else the
				// person placeholder.
				int resId = R.drawable.people;// 动态判断如果是公司则显示公司头像
				if (contact instanceof MemberData) {
					if (((MemberData) contact).isCoInfo()) {
						resId = R.drawable.enterprise_default;
					}
				}
				ctx.getBitmapUtil().load(ivIcon, ImageDownloader.Scheme.DRAWABLE.wrap("" + resId), null);
			}
		}
	}

	/**
	 * A checkbox appears only when showCheck is on and the contact is not a head entry. MemberData
	 * also excludes company entries, and SelData of any other type never gets one.
	 */
	public boolean wantShow(SelData contact) {
		boolean isShow = false;
		if (contact instanceof MemberData) {
			if (showCheck && !contact.isbHead() && !((MemberData) contact).isCoInfo())
				isShow = true;
		} else if (contact instanceof EnterpriseContact) {
			if (showCheck && !contact.isbHead())
				isShow = true;
		}

		return isShow;
	}

	/**
	 * The at-data has the final say. When it exists, the box is checked exactly when it contains
	 * the contact's id, and that check is written back to the contact. Without it the box ends
	 * unchecked and enabled.
	 */
	public void showCheck(ContactViewHolder holder, SelData contact) {
		if (wantShow(contact)) {
			if (contact.getChecked() != null) {
				holder.cbContact.setChecked(contact.getChecked());
			} else
				holder.cbContact.setChecked(false);

			ViewUtils.hideView(holder.ivArrow);
			ViewUtils.showView(holder.cbContact);
			if (SytevioApplication.getInstance().getmAtData() != null) {
				if (SytevioApplication.getInstance().getmAtData().contains(contact.getsId())) {
					holder.cbContact.setChecked(true);
					contact.setChecked(true);
				} else {
					holder.cbContact.setChecked(false);
				}

				// When the at-data forbids deletion, ids already in paramMid keep their checkbox
				// but cannot toggle it.
				if (!SytevioApplication.getInstance().getmAtData().isCanDelete()) {
					if (paramMid.contains(contact.getsId())) {
						holder.cbContact.setEnabled(false);
					} else {
						holder.cbContact.setEnabled(true);
					}
				} else {
					holder.cbContact.setEnabled(true);
				}

			} else {
				holder.cbContact.setChecked(false);
				holder.cbContact.setEnabled(true);
			}
		} else {
			ViewUtils.showView(holder.ivArrow);
			ViewUtils.hideView(holder.cbContact);
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale")
	protected String getAlpha(String str) {
		String strDo = "#";
		if (str == null) {
			strDo = "#";
		} else if (str.trim().length() == 0) {
			strDo = "#";
		} else {
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				strDo = (c + "").toUpperCase();
			} else {
				strDo = "#";
			}
		}
		return strDo;
	}

	/**
	 * A banner shows when this row's letter differs from the previous row's, or at the first row
	 * after the ContactView's head contacts; otherwise the divider shows. Company entries use a
	 * fixed group label instead of a letter. With a previous pinyin of "li", "liu" shows no banner
	 * and "wang" shows "W".
	 */
	protected void showPinyin(int position, ContactViewHolder holder, SelData contact) {
		String currentStr = "#";
		String previewStr = "#";
		if (!contact.isbHead())
			currentStr = getAlpha(contact.getPinyin());

		if (contact instanceof MemberData && ((MemberData) contact).isCoInfo())
			currentStr = "我的企业";

		if (position - 1 >= 0) {
			Object object = getItem(position - 1);
			SelData temp = null;
			if (object instanceof EnterpriseContact)
				temp = (EnterpriseContact) object;
			else if (object instanceof MemberData)
				temp = (SelData) object;
			else if (object instanceof String)
				temp = ContactUtil.getCMByMid((String) object, getContactView().getCurCoId());

			currentStr = getAlpha(contact.getPinyin());

			if (contact instanceof MemberData && ((MemberData) contact).isCoInfo())
				currentStr = "我的企业";
			if (temp != null) {
				previewStr = getAlpha(temp.getPinyin());

				if (temp instanceof MemberData && ((MemberData) temp).isCoInfo())
					previewStr = "我的企业";
			} else {
				L.e("错误啦，需要修改");
			}
		}

		// This is compared with the ContactView's head contact count, not with headCos.
		if (position == getContactView().getHeadContacts().size()) {
			ViewUtils.showView(holder.tvBanner);
			ViewUtils.hideView(holder.vDv);
			holder.tvBanner.setText(currentStr);
		} else {
			if (!previewStr.equalsIgnoreCase(currentStr)) {
				ViewUtils.showView(holder.tvBanner);
				ViewUtils.hideView(holder.vDv);
				holder.tvBanner.setText(currentStr);
			} else {
				ViewUtils.hideView(holder.tvBanner);
				ViewUtils.showView(holder.vDv);
			}
		}
	}

	public ContactView getContactView() {
		return contactView;
	}

	public void setContactView(ContactView contactView) {
		this.contactView = contactView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Without search results, the common index gives the position directly. With them, the
		// found index is shifted past the ListView's header views, so index 5 with one header
		// returns 6. A null entry returns -1 in both cases.
		int count = -1;
		if (getContactView().getSearchIndexs() == null || getContactView().getSearchIndexs().size() == 0) {
			Integer obj = getContactView().getCommonIndexs().get(section);
			if (obj != null) {
				count = obj;
			}

		} else {
			Integer obj = getContactView().getSearchIndexs().get(section);
			if (obj == null) {
				if (GlobalConstants.DEBUG_CONTACT)
					L.e("没有找到对应的快速索引位置，返回-1");
			} else {
				if (GlobalConstants.DEBUG_CONTACT)
					L.e("找到对应的快速索引位置");
				int headViews = getContactView().getLvContact().getHeaderViewsCount();
				count = obj + headViews;
			}
		}

		return count;
	}
}
