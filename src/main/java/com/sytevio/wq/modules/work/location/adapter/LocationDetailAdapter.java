/*
 * Base list adapter for location detail rows, each showing a time, a phone and a location. getView
 * inflates location_detail_item for a new row, keeps its three TextViews in a
 * LocationDetailViewHolder stored as the view tag, and hands the holder to the subclass's setData
 * to fill. setItem replaces the backing list and refreshes the list.
 */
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
 * <p>
 * 定位详情的adpater
 * </p>
 */
public abstract class LocationDetailAdapter extends BaseAdapter {
	private Activity ctx;
	private List<? extends BaseData> items;

	public LocationDetailAdapter(Activity ctx) {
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

		LocationDetailViewHolder holder;
		// Views are looked up only when a row is first inflated. Reused rows take the holder from
		// the tag, so the tag must be set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.location_detail_item, null);
			holder = new LocationDetailViewHolder();
			holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_phone);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_item_location);
			convertView.setTag(holder);
		} else {
			holder = (LocationDetailViewHolder) convertView.getTag();
		}
		setData(position, holder);

		return convertView;
	}

	public abstract void setData(int position, LocationDetailViewHolder holder);

	public class LocationDetailViewHolder {

		public TextView tvDateTime;
		public TextView tvPhone;
		public TextView tvLocation;

	}
}
