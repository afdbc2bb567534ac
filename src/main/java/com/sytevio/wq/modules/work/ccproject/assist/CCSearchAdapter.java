/*
 * Abstract list adapter for CC project search rows: it builds or recycles a row view with a
 * holder, hides the status icon and time, and leaves filling the row to setData.
 */
package com.sytevio.wq.modules.work.ccproject.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

/**
 * 抄送项目搜索适配器
 * 
 *
 */
public abstract class CCSearchAdapter<T> extends SharedWorkListAdapter<T> {
	
	public CCSearchAdapter(Context ctx) {
		super(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedWorkViewHolder holder;
		// A recycled row already carries the holder that was put in its tag when the row was
		// created.
		if (convertView != null) {
			holder = (SharedWorkViewHolder) convertView.getTag();

		} else {
			holder = new SharedWorkViewHolder();
			
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_reused, null);
			holder.pushView = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_reused_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_reused_time);
			holder.ivTaskStatue = (CommonImageView) convertView.findViewById(R.id.iv_task_statue);
			// The push count is reset to zero only when the row is first built, not on reuse.
			holder.pushView.setCount(String.valueOf(0));
			holder.llLine = (LinearLayout) convertView.findViewById(R.id.ll_task_line);
			convertView.setTag(holder);
		}
		// These are hidden on every bind rather than once at creation, since recycled rows come
		// back in whatever state setData last left them.
		holder.ivTaskStatue.setVisibility(View.GONE);
		holder.tvTime.setVisibility(View.GONE);
		setData(holder,position);
		
		return convertView;
	}
}
