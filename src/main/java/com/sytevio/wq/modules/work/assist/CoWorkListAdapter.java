/*
 * CoWorkListAdapter is a base list adapter for WorkData rows. It keeps the list last passed to
 * setItems and builds each row from a layout. It caches the row's title, push-count and count
 * views in a CoWorkHolder stored as the row's tag. Subclasses fill each row in setData.
 */
package com.sytevio.wq.modules.work.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.net.work.WorkData;

import java.util.List;

public abstract class CoWorkListAdapter extends BaseAdapter {

	private Context ctx;
	private List<WorkData> items;

	public CoWorkListAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A null list is ignored, so the adapter keeps showing the previous items and no refresh is
	 * triggered.
	 */
	public void setItems(List<WorkData> items) {
		if (null != items) {
			this.items = items;
			notifyDataSetChanged();
		}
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
		// The row position itself serves as the id, so ids shift when the list changes.
		return items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoWorkHolder holder;
		// Views are looked up only when a row is first inflated. Recycled rows get the same holder
		// back from their tag, so setData must overwrite every field it uses.
		if (null == convertView) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_item_cowork, null);
			holder = new CoWorkHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.pushView = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (CoWorkHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	public abstract void setData(CoWorkHolder holder, int position);

	/**
	 * This is a non-static inner class, so it can only be created through an adapter instance.
	 */
	public class CoWorkHolder extends ItemViewHolder<WorkData> {
		public TextView tvCount;
	}
}
