/*
 * Shows remind choices as a grid: each string in the list becomes a cell title, and a time label
 * is derived from words in that title. The list is kept by reference, so getCount and getItem read
 * it directly, and getItemId is just the position.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;

import java.util.ArrayList;

public class RemindAdapter  extends BaseAdapter{
	
	private ArrayList<String> remindGrids;
	private SharedTitleActivity context;
	
	public RemindAdapter(SharedTitleActivity context,ArrayList<String> remindGrids){
		
		this.context = context;
		this.remindGrids = remindGrids;
	}

	@Override
	public int getCount() {
		return remindGrids.size();
	}

	@Override
	public Object getItem(int position) {
		return remindGrids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		RemindViewHolder holder = new RemindViewHolder();
		
		if(convertView == null)
		{
				convertView = mInflater.inflate(R.layout.view_remind_grid_item, null);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
				holder.lay_tv = (LinearLayout)convertView.findViewById(R.id.lay_tv);
				convertView.setTag(holder);
		}else
			holder = (RemindViewHolder)convertView.getTag();
		
		String title = remindGrids.get(position);
		holder.tvTitle.setText(title);
		// Reset to visible on every bind, since a recycled cell may have been hidden by the last
		// branch below.
		holder.tvTime.setVisibility(View.VISIBLE);

         // The first match wins, checked in this order: a title containing "上午" shows 9:00, "中午"
         // shows 12:00, "下午" shows 17:30, and any other title hides the time.
         if(title.contains("上午")){
        	 holder.tvTime.setText("9:00");
         }else if(title.contains("中午")){
        	 holder.tvTime.setText("12:00");
         }else if(title.contains("下午")){
        	 holder.tvTime.setText("17:30");
         }else{
        	 holder.tvTime.setVisibility(View.GONE);
         }
		return convertView;
	}
	

}
