package com.sytevio.wq.modules.work.location.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.BaseData;

import java.util.List;

/**
 * 轨迹列表的adapter：每行一处停留（地点、到达与离开时间、停留时长），行间是连线和路上用时
 */
public abstract class LocationAdapter extends BaseAdapter {

	private Activity ctx;
	private List<? extends BaseData> items;

	public LocationAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public void setItem(List<? extends BaseData> list) {
		this.items = list;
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
		return items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.location_list_item, null);
			holder = new LocationViewHolder();
			holder.tvAdress = (TextView) convertView.findViewById(R.id.tv_item_address);
			holder.tvBeginTime = (TextView) convertView.findViewById(R.id.tv_item_begin_time);
			holder.tvOverTime = (TextView) convertView.findViewById(R.id.tv_item_over_time);
			holder.tvIntervalTime = (TextView) convertView.findViewById(R.id.tv_item_interval_time);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tv_item_line);
			holder.tvMoveTime = (TextView) convertView.findViewById(R.id.tv_item_move_time);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	/**
	 * Called for every row, fresh or recycled, so it must set every field.
	 */
	public abstract void setData(int position, LocationViewHolder holder);

	public class LocationViewHolder {

		public TextView tvAdress;
		public TextView tvBeginTime;
		public TextView tvOverTime;
		public TextView tvIntervalTime;
		public TextView tvLine;
		public TextView tvMoveTime;
	}
}
