/*
 * Adapter for customer change-log rows. Each recycled row holds the editor's avatar, name and
 * time, plus a nested ListView for the individual changes. The subclass's setDatas fills all of
 * these for a given position. setItems replaces the list by reference and redraws.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.crm.data.CustomerLog;

/**
 * 客户修改记录的行：修改人头像与姓名、时间，下面列出这次的各项修改
 */
public abstract class CustomerLogCellAdapter extends BaseAdapter {

	private Context ctx;
	private List<CustomerLog> items;

	public CustomerLogCellAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A null list empties the view: getCount then returns 0, so getView is not asked for rows.
	 */
	public void setItems(List<CustomerLog> items) {
		this.items = items;
		notifyDataSetChanged();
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
		ListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_customer_log, null);
			holder = new ListViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			// Each row has its own nested ListView. The subclass must give it the data for the
			// current entry in setDatas, because a recycled row still shows the previous entry's
			// changes.
			holder.mListView = (ListView) convertView.findViewById(R.id.lv_op);
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}
		setDatas(position, holder);
		return convertView;
	}

	/**
	 * Receives the position, not the item, so the subclass reads the log entry with
	 * getItem(position).
	 */
	public abstract void setDatas(int position, ListViewHolder holder);

	public static class ListViewHolder {
		public ImageView ivIcon;
		public TextView tvCustomerName;
		public TextView tvTime;
		public ListView mListView;
	}
}
