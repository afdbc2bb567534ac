/*
 * Abstract list adapter that inflates cell_wb_comment rows with an author and a content text and
 * leaves filling them to the subclass's setDatas. setDatas receives the whole list, the row
 * position and the cached holder. The item list is never null, because both the two-argument
 * constructor and setItems fall back to an empty list, and setItems also refreshes the list view.
 */
package com.sytevio.wq.modules.wq.webo.assist;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.BaseData;

/**
 * 动态下面的评论列表（同事圈、拜访记录、审批回复共用）：每行一条评论，作者与内容由调用方在
 * setDatas 里填
 */
public abstract class SimpleWbCommentAdapter extends BaseAdapter {

	private Context ctx;

	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<? extends BaseData> items = new ArrayList<BaseData>();

	public SimpleWbCommentAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public SimpleWbCommentAdapter(Context ctx, List<? extends BaseData> items) {
		this.ctx = ctx;
		if (items != null) {
			this.items = items;
		}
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
		CellWbCommentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_wb_comment, null);
			holder = new CellWbCommentViewHolder();
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (CellWbCommentViewHolder) convertView.getTag();
		}
		// Called for every row, new or recycled, so setDatas has to set both texts each time or a
		// reused row keeps the previous comment.
		setDatas(items, position, holder);
		return convertView;
	}

	public abstract void setDatas(List<? extends BaseData> items, int position, CellWbCommentViewHolder holder);

	public static class CellWbCommentViewHolder {
		public TextView tvAuthor;
		public TextView tvContent;
	}
}
