/*
 * Generic recycled adapter for workbench app cells. Each cell is inflated from one layout holding
 * a push-count badge, a title and a blank spacer. Each row's holder and position go to the
 * subclass's setData, which fills the cell. The clickable flag is only stored here, and click
 * handling elsewhere reads it through isClickable.
 */
package com.sytevio.wq.modules.work.assist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;

/**
 * 工作台的应用格子（列表或九宫格共用）：图标带红点/数字、名称，以及分组的空白条。
 * 编辑应用顺序时设为不可点（clickable=false），点击由调用方按 isClickable 处理。
 */
public abstract class WorkListAdapter<T> extends BaseAdapter {

	private Context ctx;
	private List<T> items;
	/**
	 * Starts true and is changed only through setClickable.
	 */
	private boolean clickable = true;

	public WorkListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A null list is ignored and the previous items stay shown.
	 */
	public void setItems(List<T> items) {
		if (null != items) {
			// A non-null list is kept by reference, so later changes to it show up after the next
			// notifyDataSetChanged.
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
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
		ItemViewHolder<T> holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_gv_work, null);
			holder = new ItemViewHolder<T>();
			holder.pushView = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.tvBlank = (TextView) convertView.findViewById(R.id.tv_blank);
			convertView.setTag(holder);
		} else {
			// In the branch above the tag is always set to an ItemViewHolder, so for views this
			// adapter created the unchecked cast holds.
			@SuppressWarnings("unchecked")
			ItemViewHolder<T> tag = (ItemViewHolder<T>) convertView.getTag();
			holder = tag;
		}
		// Every field value is left to the subclass; a recycled holder shows the previous row
		// until setData overwrites it.
		setData(holder, position);
		return convertView;
	}

	public abstract void setData(ItemViewHolder<T> holder, int position);
}
