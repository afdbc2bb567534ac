/*
 * Adapter for manager list rows. Each row holds an avatar and title, content and manager text
 * views, kept in a recycled holder, and the subclass fills them in setData. The item list is never
 * null, so count and lookup need no null checks.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;

/**
 * 管理员列表（客户管理员、考勤管理员等）的行：头像、姓名、所管的部门和人员，由调用方在 setData 里填
 */
public abstract class CustomerManageRowAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Starts as an empty list, and setItems swaps null for a new empty list, so this field is
	 * never null.
	 */
	private List<?> items = new ArrayList<Object>();

	public CustomerManageRowAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Accepts a list of any element type; the subclass casts the items it reads back through
	 * getItem.
	 */
	public void setItems(List<?> items) {
		this.items = items != null ? items : new ArrayList<Object>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException, as List.get does.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SRViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_manage_row, null);
			holder = new SRViewHolder();
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvMans = (TextView) convertView.findViewById(R.id.tv_mans);
			convertView.setTag(holder);
		} else {
			holder = (SRViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	/**
	 * The subclass must set or reset every field, because a recycled row keeps whatever text it
	 * last showed.
	 */
	public abstract void setData(int position, SRViewHolder holder);

	public static class SRViewHolder {
		public CommonImageView ivIcon;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvMans;
	}
}
