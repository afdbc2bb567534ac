/*
 * Abstract list adapter for attendance-rank message rows. getView inflates cell_punch_rank_msg
 * only when no recycled view is passed in. It caches the row's nine child views in a
 * NoticeViewHolder stored as the view's tag, then passes the position and holder to the subclass's
 * setDatas, which fills or hides those views. setItems swaps the backing list and triggers a
 * redraw, so rows follow whatever list was set last.
 */
package com.sytevio.wq.modules.work.punch.assist;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.modules.work.punch.data.PunchRankMsg;

/**
 * 考勤排行消息的行：冠军消息（名次、上班打卡时间）或点赞消息（头像、内容、时间），由子类在
 * setDatas 里填
 */
public abstract class PunchRankMsgAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new row has to be inflated.
	 */
	private Context ctx;

	/**
	 * Stays null until setItems receives a non-null list; getCount and getItem then treat the
	 * adapter as having zero rows.
	 */
	private List<PunchRankMsg> items;

	public PunchRankMsgAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * A null list is ignored, so the rows already shown stay.
	 */
	public void setItems(List<PunchRankMsg> items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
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
		NoticeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_punch_rank_msg, null);
			holder = new NoticeViewHolder();
			holder.llZanCell = (LinearLayout) convertView.findViewById(R.id.ll_zan_cell);
			holder.llTop = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.ivDiv = (ImageView) convertView.findViewById(R.id.iv_div);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvRanking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.tvTimeOnDuty = (TextView) convertView.findViewById(R.id.tv_time_on_duty);
			holder.tvPunchTime = (TextView) convertView.findViewById(R.id.tv_punch_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			// Keeping the holder as the tag lets a recycled row skip the nine findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		// Called on every bind, new or recycled, so setDatas must set every view it relies on, or
		// a recycled row keeps showing the previous row's values.
		setDatas(position, holder);
		return convertView;
	}

	public abstract void setDatas(int position, NoticeViewHolder holder);

	public class NoticeViewHolder {
		public LinearLayout llZanCell;
		public LinearLayout llTop;
		public ImageView ivDiv;
		public ImageView ivIcon;
		public TextView tvRanking;
		public TextView tvTimeOnDuty;
		public TextView tvPunchTime;
		public TextView tvContent;
		public TextView tvTime;
	}
}
