/*
 * Backs a list view with a list of BaseData items, building each row from one simple cell layout
 * and leaving how a row is filled to subclasses. getView inflates a row only when no recycled view
 * is passed in, caches its child views in a ViewHolder stored as the view's tag, and then calls
 * setDatas with the position and holder. setItems swaps the list and asks the list to redraw.
 */
package com.sytevio.wq.modules.wq.webo.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.BaseData;

import java.util.List;

public abstract class CategoryAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so getCount and getItem read the caller's list as it is at redraw time;
	 * null acts as an empty list.
	 */
	private List<? extends BaseData> items;
	
	private Context ctx;
	
	public CategoryAdapter(Context ctx) {
		this.ctx = ctx;
	}
	
	public void setItems(List<? extends BaseData> items) {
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
		// The position doubles as the id, so ids stay the same only while the list order stays the
		// same.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_lv_item_simple, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.pvIcon = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.viewDiv = convertView.findViewById(R.id.v_div);
			holder.viewTopDiv = convertView.findViewById(R.id.v_top_div);
			holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_arrow);
			holder.ivArrow.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDatas(position, holder);
		return convertView;
	}
	
	public abstract void setDatas(int position, ViewHolder holder);
	
	public class ViewHolder {
		
		public TextView tvTitle;
		public PushCountView pvIcon;
		public View viewDiv;
		public View viewTopDiv;
		public CommonImageView ivArrow;
		
	}
	
}
