/*
 * Abstract adapter for comment rows built from cell_webo_details_comment. getView inflates or
 * reuses a row, caches its head image, author, time, content and reply views in a ViewHolder, then
 * hands the position and holder to the subclass's setDatas. Items arrive only through setItems,
 * which swaps in the new list, turns null into an empty one and refreshes the view.
 */
package com.sytevio.wq.modules.wq.webo.assist;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.BaseData;

/**
 * The comments under one post (WeBoDetailsActivity): each row has the author's head, name, time,
 * text and a reply button; the screen fills them in setDatas.
 */
public abstract class WeBoDetailsCommentAdapter extends BaseAdapter {

	private Context ctx;

	private List<? extends BaseData> items = new ArrayList<BaseData>();

	public WeBoDetailsCommentAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<? extends BaseData> items) {
		this.items = items != null ? items : new ArrayList<BaseData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the layout's root size parameters
			// apply while the list view still attaches the row itself.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_webo_details_comment, parent, false);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivReply = (ImageView) convertView.findViewById(R.id.iv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setDatas gets no list, so the subclass reads the row's data through getItem or its own
		// copy.
		setDatas(position, holder);
		return convertView;
	}

	public abstract void setDatas(int position, ViewHolder holder);

	public static class ViewHolder {
		public ImageView ivHead;
		public TextView tvAuthor;
		public TextView tvTime;
		public TextView tvContent;
		public ImageView ivReply;
	}
}
