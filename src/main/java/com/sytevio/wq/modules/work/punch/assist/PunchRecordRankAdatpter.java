/*
 * Abstract list adapter for the sign-in ranking. getView inflates cell_lv_punch_record_rank only
 * when no recycled row is given and caches its child views in a SharedWorkViewHolder stored as the
 * view tag. It then passes the holder to setData, which subclasses implement to fill the row.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;

/**
 * 签到排名列表适配器
 */
public abstract class PunchRecordRankAdatpter extends SharedWorkListAdapter<PunchRecord> {

	/**
	 * Kept for LayoutInflater, which needs the activity as its context.
	 */
	private SharedDetailTitleActivity ctx;

	public PunchRecordRankAdatpter(SharedDetailTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SharedWorkViewHolder holder = null;
		// A recycled row already carries its holder as the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView != null) {
			holder = (SharedWorkViewHolder) convertView.getTag();
		} else {
			holder = new SharedWorkViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_punch_record_rank, null);
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.iv_punch_prise);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.rlZan = (RelativeLayout) convertView.findViewById(R.id.rlZan);
			holder.ivZanIcon = (ImageView) convertView.findViewById(R.id.ivZanIcon);
			holder.tvZanCount = (TextView) convertView.findViewById(R.id.tvZanCount);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_reused_content);
			holder.llZan = (LinearLayout) convertView.findViewById(R.id.llZan);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_record_icon);
			convertView.setTag(holder);
		}
		this.setData(position, holder);
		return convertView;
	}

	/**
	 * Redeclared abstract so each subclass decides how a PunchRecord fills the row. getView calls
	 * it for new and recycled rows alike, so it must set every view it uses.
	 */
	@Override
	public abstract void setData(int position, SharedWorkViewHolder holder);
}
