/*
 * List adapter for the approval progress list, one row per ApprovalManData. It inflates the
 * approver-row layout, caches the row's views in ApprovalHolder and leaves filling them to the
 * inherited setData.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.net.work.approval.ApprovalManData;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

public class ApprovalProgressAdapter extends
		SharedWorkListAdapter<ApprovalManData> {

	public ApprovalProgressAdapter(SharedTitleActivity ctx) {
		super(ctx);
	}

	/**
	 * A recycled row reuses the holder stored in its tag. A new row is inflated and its views are
	 * cached before setData binds the item at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApprovalHolder holder = null;
		if (convertView != null) {
			holder = (ApprovalHolder) convertView.getTag();
		} else {
			holder = new ApprovalHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.cell_approvalman, null);
			holder.ivIcon = (CommonImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.tvContent = (TextView) convertView.findViewById(
					R.id.tv_reused_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ivDou = (ImageView) convertView.findViewById(R.id.iv_dou);
			holder.vBottom = convertView.findViewById(R.id.v_b_line);
			convertView.setTag(holder);
		}
		this.setData(position, holder);
		return convertView;
	}

	/**
	 * Extends the shared work holder with a status text, an extra image and a bottom view, so the
	 * row's layout views are reachable through one holder.
	 */
	public class ApprovalHolder extends SharedWorkViewHolder {
		public TextView tvStatus;
		public ImageView ivDou;
		public View vBottom;
	}

}
