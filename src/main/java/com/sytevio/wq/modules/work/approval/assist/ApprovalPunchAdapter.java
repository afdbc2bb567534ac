/*
 * Renders punch-record approvals as list rows, each showing a status badge, the reason name, a
 * duration in hours and the last handler's name. getView reuses the view holder kept in the row's
 * tag and then hands it to setData, which fills it from the item at that position. The reason name
 * is looked up through ApprovalPunchUtil, and the handler through ContactUtil using the activity's
 * company id parameter.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchData;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

/**
 * 打卡记录
 */
public class ApprovalPunchAdapter extends SharedWorkListAdapter<ApprovalPunchData> {

	/**
	 * Kept for inflating rows and for the company id parameter passed to the handler contact
	 * lookup.
	 */
	private SharedDetailTitleActivity ctx;

	public ApprovalPunchAdapter(SharedDetailTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedWorkViewHolder holder = null;
		// A recycled row already carries the holder set below, so its child views are not searched
		// again.
		if (convertView != null) {
			holder = (SharedWorkViewHolder) convertView.getTag();
		} else {
			holder = new SharedWorkViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.view_reused_punch_record_dispose, null);
			holder.ivIcon = (CommonImageView) convertView
					.findViewById(R.id.punch_dispose_img);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.punch_dispose_content);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.punch_dispose_disposepeople);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.punch_dispose_time);
			convertView.setTag(holder);
		}
		setData(position, holder);
		return convertView;
	}

	@Override
	public void setData(int position, SharedWorkViewHolder holder) {
		ApprovalPunchData data = getItem(position);
		if (data != null) {
			// -1 means no badge: any status other than the three matched below hides the icon
			// instead of showing a stale one.
			int resId = -1;
			if (data.getaStatus().intValue() == (WorkEnum.ApprovalStatusEnum.P_WAITRES
					.value())) {
				resId = R.drawable.bg_chulizhong;
			} else if (data.getaStatus().intValue() == (WorkEnum.ApprovalStatusEnum.P_ALLPASS
					.value())) {
				resId = R.drawable.bg_yitongguo;
			} else if (data.getaStatus().intValue() == (WorkEnum.ApprovalStatusEnum.P_FAILPASS
					.value())) {
				resId = R.drawable.bg_yibohui;
			}

			if (resId != -1) {
				ViewUtils.showView(holder.ivIcon);
				holder.ivIcon.setImageResource(resId);
			} else {
				ViewUtils.hideView(holder.ivIcon);
			}

			// The reason is turned into a string key and mapped to a display name; a key with no
			// entry yields an empty title.
			String reasonStr = ApprovalPunchUtil.getPassedReason(data
					.getReason().toString());
			holder.tvTitle.setText(reasonStr);
			if (data.getDuration() > 0) {// 小于0是没有时长时间
				ViewUtils.showView(holder.tvTime);
				// The duration is shown as a number followed by the hour unit, for example 2
				// becomes "2小时"; a duration of exactly zero is hidden too.
				holder.tvTime.setText(data.getDuration() + "小时");
			} else {
				ViewUtils.hideView(holder.tvTime);
			}
			String mid = data.getLastMid();
			// The handler is resolved from the item's last member id; when nothing is found the
			// text is blanked so a recycled row does not keep an earlier handler's name.
			SelData selData = ContactUtil.getCMByMid(mid,
					ctx.getCoIdParam(), false, true);
			if (selData != null) {
				holder.tvContent.setText("处理人:" + selData.getmName());
			} else {
				holder.tvContent.setText("");
			}
		}

	}
}
