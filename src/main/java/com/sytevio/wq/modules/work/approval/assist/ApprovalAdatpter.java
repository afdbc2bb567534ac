/*
 * Binds approval items to list rows built from cell_lv_approval, holding each row's views in a
 * SharedWorkViewHolder. For each row it fills in the title and the display date, and chooses a
 * status text and a text colour from the viewer's role (mType) and the approval statuses. It also
 * sets the avatar in the push-count view through setIconDo. The search flag, set by
 * ApprovalSearchActivity, makes the avatar appear on every row whatever the role.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;

public class ApprovalAdatpter extends SharedWorkListAdapter<ApprovalData> {

	private SharedDetailTitleActivity ctx;

	private boolean search = false;

	public ApprovalAdatpter(SharedDetailTitleActivity ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SharedWorkViewHolder holder = null;

		// A recycled row reuses the holder stored in its tag. Only a newly inflated row looks up
		// its views and stores them in a holder.
		if (convertView != null) {
			holder = (SharedWorkViewHolder) convertView.getTag();
		} else {
			holder = new SharedWorkViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_approval, null);
			holder.pushView = (PushCountView) convertView.findViewById(R.id.v_push_count);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_reused_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			
			// The count is reset only at inflation, so a recycled row keeps whatever count its
			// view already shows.
			holder.pushView.setCount("0");
			
			convertView.setTag(holder);
			convertView.setBackgroundResource(R.color.red);
		}

		ApprovalData approvalData = getItem(position);
		setApprovalData(ctx, approvalData, holder);
		return convertView;
	}

	public void setApprovalData(SharedDetailTitleActivity ctx, ApprovalData approvalData, SharedWorkViewHolder holder) {

		if (approvalData != null) {
			String status = null;
			// In search mode the avatar is always shown. Otherwise it is hidden when the viewer is
			// the PROPOSER. A recycled row hidden earlier becomes visible again because setIconDo
			// calls showView.
			if (isSearch()) {
				setIconDo(ctx, approvalData, holder);
			} else {
				if (approvalData.getmType() == WorkEnum.ApprovalManTypeEnum.PROPOSER.value()) {
					ViewUtils.hideView(holder.pushView);
				}else {
					setIconDo(ctx, approvalData, holder);
				}
			}
			holder.tvTitle.setText(approvalData.getTitle());
			holder.tvContent.setText(TimeUtils.getDisplayDateShow(String.valueOf(approvalData.getbDate())));

			// An APPROVER whose aStatus is P_WAITRES sees the text for dStatus. Every other case
			// shows the text for aStatus.
			if (approvalData.getmType() == WorkEnum.ApprovalManTypeEnum.APPROVER.value()) {
				if (approvalData.getaStatus() == WorkEnum.ApprovalStatusEnum.P_WAITRES.value())
					status = WorkEnum.ApprovalStatusEnum.valueOf(approvalData.getdStatus());
				else
					status = WorkEnum.ApprovalStatusEnum.valueOf(approvalData.getaStatus());
			} else {
				status = WorkEnum.ApprovalStatusEnum.valueOf(approvalData.getaStatus());
			}

			// Unknown status values give null from valueOf. They are turned into an empty string
			// so that equalsIgnoreCase and setText below get a non-null value.
			if (status == null)
				status = "";
			// Rows for the INFORMED role are always drawn black, whatever their status.
			if (approvalData.getmType() == WorkEnum.ApprovalManTypeEnum.INFORMED.value()) {
				holder.tvTime.setTextColor(ctx.getResources().getColor(R.color.black));
				holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.black));
			} else {
				// Only these four status labels use the wq_tab_text colour. Any other label,
				// including the empty one, is drawn black.
				if (status.equalsIgnoreCase("已同意") || status.equalsIgnoreCase("已通过")
						|| status.equalsIgnoreCase("已驳回") || status.equalsIgnoreCase("已撤回")) {
					holder.tvTime.setTextColor(ctx.getResources().getColor(R.color.wq_tab_text));
					holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.wq_tab_text));
				} else {
					holder.tvTime.setTextColor(ctx.getResources().getColor(R.color.black));
					holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.black));
				}

			}
			holder.tvTime.setText(status);
		}
	}

	private void setIconDo(SharedDetailTitleActivity ctx, ApprovalData approvalData, SharedWorkViewHolder holder) {
		ViewUtils.showView(holder.pushView);
		// 处理人不为空，则使用处理人头像
		if (StrUtil.notEmptyOrNull(approvalData.getcId())) {
			// The handler's contact is looked up in the company returned by
			// SytevioApplication.getgMCoId(). If there is no contact or no logo, the avatar falls
			// back to the people drawable.
			SelData selData = ContactUtil.getCMByMid(approvalData.getcId(), SytevioApplication.getgMCoId(), true, true);
			if (selData != null) {
				if (StrUtil.notEmptyOrNull(selData.getmLogo())) {
					ctx.getBitmapUtil().load(
							holder.pushView.getIvIcon(),
							selData.getmLogo(),
							Integer.valueOf(EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
									.value()));
				} else {
					holder.pushView.getIvIcon().setImageResource(R.drawable.people);
				}
			} else {
				holder.pushView.getIvIcon().setImageResource(R.drawable.people);
			}
			// The avatar is made clickable only when a handler id exists. A row with no cId gets
			// the default image and no click setup.
			holder.pushView.iconCanClick(approvalData.getcId());
		} else {
			holder.pushView.getIvIcon().setImageResource(R.drawable.people);
		}
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}
}
