/*
 * Binds task child rows for a SharedWorkListAdapter. getView inflates cell_lv_task_child only when
 * no recycled view is given, caches its sub-views in a ChildViewHolder kept as the view's tag, and
 * passes that holder with the position to setData. setData is empty here, so row content comes
 * only from a subclass that overrides it.
 */
package com.sytevio.wq.modules.work.task.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;

public class TaskAdapter<T> extends SharedWorkListAdapter<T>{

	public TaskAdapter(SharedTitleActivity ctx) {
		super(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Each sub-view is found once per new row; rlContent and tvMore are not looked up, so they
		// stay null in this holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_task_child, null);
			holder = new ChildViewHolder();
			holder.ivTaskRemind = (CommonImageView) convertView.findViewById(R.id.iv_task_remind);
			holder.tvChildTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.tvPrin = (TextView) convertView.findViewById(R.id.tv_task_prin);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_task_time);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.cb_runquick);
			holder.ivAdd = (CommonImageView) convertView.findViewById(R.id.iv_child_click);
			holder.tvBlank = (TextView) convertView.findViewById(R.id.tv_blank);
			holder.tvTaskProject = (TextView) convertView.findViewById(R.id.tv_task_project);
			holder.tvTaskState = (TextView) convertView.findViewById(R.id.tv_task_state);
			holder.tvTaskImage = (TextView) convertView.findViewById(R.id.tv_task_title_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		setData(position, holder);
		
		
		return convertView;
	}

	/**
	 * Runs on every getView, for new and reused rows alike, so an override must set every field it
	 * uses or a recycled row keeps its old values.
	 */
	public void setData(int position, ChildViewHolder holder ) {
		
	}
}
