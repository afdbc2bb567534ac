/*
 * SharedWorkListAdapter is a generic search-list adapter that inflates the shared reusable row
 * layout. It caches the push-count, title, content and time views in a SharedWorkViewHolder kept
 * as the row's tag. It then hands each row to setData, which subclasses override to fill in the
 * item.
 */
package com.sytevio.wq.modules.work.assist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;

public abstract class SharedWorkListAdapter<T> extends SharedSearchAdapter<T> {

	protected SharedTitleActivity ctx;

	public SharedWorkListAdapter(SharedTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedWorkViewHolder holder;
		if (null == convertView) {
			holder = new SharedWorkViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_reused, null);
			holder.pushView = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_reused_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			// Row setup runs only when a row is first inflated. The count starts at "0" and the
			// title colour depends on whether the host is DiscussActivity. Because ctx never
			// changes, the colour stays right for recycled rows.
			holder.pushView.setCount("0");
			convertView.setTag(holder);
			if (ctx instanceof DiscussActivity) {
				holder.tvTitle.setTextColor(Color.BLACK);
			} else {
				holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.crm_text_button));
			}
		} else {
			holder = (SharedWorkViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	/**
	 * setData is left empty as a hook. Recycled rows keep whatever a previous position wrote, so
	 * overrides must reset every field they touch.
	 */
	public void setData(int position, SharedWorkViewHolder holder) {

	}
}
