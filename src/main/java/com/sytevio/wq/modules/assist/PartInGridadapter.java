/*
 * Lays out member cells from contacts, then adds the add cell and the delete switch depending on
 * bAdd, maxMan and bBtDel. getCount and setData agree on the layout by position alone. A position
 * below the list size is a member, the size itself is the add cell, and the position after it is
 * the delete switch. Every setter that changes what is shown calls notifyDataSetChanged. setCheck
 * is an empty hook that subclasses fill to handle the check box.
 */
package com.sytevio.wq.modules.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员九宫格: the members (avatar and name), then an "add" cell and, when bBtDel, a cell that
 * switches delete mode (members then show a delete mark). Positions: members 0..n-1, add n,
 * delete switch n+1.
 */
public class PartInGridadapter extends BaseAdapter {

	/**
	 * Holds the views of one cell; some may be null when the layout lacks them, which is why hide
	 * and setData check them.
	 */
	public static class MemViewHolder {
		public CommonImageView ivMemIcon;
		public TextView tvMemName;
		public CommonImageView ivDelete;
		public CheckBox cbChoose;
		public CommonImageView ivAdminLabel;
		public CommonImageView ivArrow;
	}

	private final Activity ctx;
	protected final LayoutInflater inflater;
	protected final String coId;
	private List<SelData> contacts = new ArrayList<SelData>();
	private boolean showDelete = false;
	private boolean bBtDel = true;
	private boolean bAdd = true;
	private Integer maxMan;

	public PartInGridadapter(Activity ctx) {
		this(ctx, null);
	}

	public PartInGridadapter(Activity ctx, String coId) {
		this.ctx = ctx;
		this.coId = coId;
		this.inflater = LayoutInflater.from(ctx);
	}

	@SuppressWarnings("unchecked")
	public void setContacts(List<? extends SelData> contacts) {
		// The caller's list is kept by reference, not copied, so later changes to it show up on
		// the next refresh; null becomes an empty list.
		this.contacts = contacts != null ? (List<SelData>) contacts : new ArrayList<SelData>();
		notifyDataSetChanged();
	}

	public List<SelData> getContacts() {
		return contacts;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		notifyDataSetChanged();
	}

	/** Whether the delete switch cell is offered. */
	public void setbBtDel(boolean bBtDel) {
		this.bBtDel = bBtDel;
		notifyDataSetChanged();
	}

	public void setbAdd(boolean bAdd) {
		this.bAdd = bAdd;
		notifyDataSetChanged();
	}

	/** Most members allowed (null: no limit); the add cell goes away at the limit. */
	public Integer getMaxMan() {
		return maxMan;
	}

	public void setMaxMan(Integer maxMan) {
		this.maxMan = maxMan;
		notifyDataSetChanged();
	}

	/**
	 * For example, maxMan 3 and three contacts give false, so the add cell disappears.
	 */
	private boolean addShown() {
		return bAdd && (maxMan == null || contacts.size() < maxMan);
	}

	@Override
	public int getCount() {
		// The delete switch is counted only together with the add cell, and only when there is
		// someone to delete. For example, two contacts with bAdd and bBtDel on and no limit give
		// 4, no contacts give 1, and at the limit only the members are counted.
		int count = contacts.size();
		if (addShown()) {
			count++;
			if (bBtDel && !contacts.isEmpty()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The add cell and the delete switch have no item and return null.
		return position < contacts.size() ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_part_in_gv, parent, false);
			holder = new MemViewHolder();
			holder.ivMemIcon = (CommonImageView) convertView.findViewById(R.id.ivMemIcon);
			holder.tvMemName = (TextView) convertView.findViewById(R.id.ivMemName);
			holder.ivDelete = (CommonImageView) convertView.findViewById(R.id.iv_delete);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.ivChoose);
			holder.ivAdminLabel = (CommonImageView) convertView.findViewById(R.id.iv_admin_label);
			holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_x_arrow);
			convertView.setTag(holder);
		} else {
			holder = (MemViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	/** Fills a cell: a member, the add cell or the delete switch. */
	public void setData(int position, MemViewHolder holder) {
		// Cells are recycled, so optional views left from a previous use are hidden first and
		// shown again below only where wanted.
		hide(holder.ivDelete);
		hide(holder.cbChoose);
		hide(holder.ivAdminLabel);
		hide(holder.ivArrow);
		if (position < contacts.size()) {
			SelData contact = contacts.get(position);
			holder.tvMemName.setText(contact.getmName());
			holder.tvMemName.setVisibility(View.VISIBLE);
			if (StrUtil.notEmptyOrNull(contact.getmLogo()) && SytevioApplication.getInstance().getBitmapUtil() != null) {
				SytevioApplication.getInstance().getBitmapUtil().load(holder.ivMemIcon, contact.getmLogo(),
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				holder.ivMemIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
			// The delete mark appears only on member cells, and only while delete mode is on.
			if (showDelete && holder.ivDelete != null) {
				holder.ivDelete.setVisibility(View.VISIBLE);
			}
			setCheck(holder, contact);
		} else if (position == contacts.size()) {
			holder.ivMemIcon.setImageResource(R.drawable.partin_add);
			// Cleared because a recycled member cell would otherwise keep its last name.
			holder.tvMemName.setText("");
		} else {
			holder.ivMemIcon.setImageResource(R.drawable.partin_del);
			holder.tvMemName.setText("");
		}
	}

	/** Check box of a member cell (pickers override it). */
	public void setCheck(MemViewHolder memHolder, SelData contact) {
	}

	/**
	 * Tolerates null, so layouts without one of the optional views still work.
	 */
	private static void hide(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}
}
