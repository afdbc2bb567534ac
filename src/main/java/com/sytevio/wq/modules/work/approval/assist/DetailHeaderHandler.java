/*
 * Builds the header of the approval detail list and fills it from an ApprovalData. initHeaderView
 * must run first: it inflates the header, caches its child views and attaches it to the activity's
 * pull-to-refresh list, replacing any header added by an earlier call. initBgData sets the title
 * block background by approval type. initHeaderData then shows the amounts and status stamp, the
 * title or punch reason line, the content row and the attachment strip.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.HorizontalListView;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchData;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import java.util.List;

public class DetailHeaderHandler {

	private ApprovalDetailActivity ctx;
	private View headView;
	private LinearLayout llTitle;
	private ImageView ivStatus;
	private TextView tvTitle;
	private LinearLayout trContent;
	private TextView tvContent;
	private TextView tvAPTime;
	private LinearLayout llApprovalPunchTime;

	/**
	 * The attachment strip, filled by an AttachSelAdapter in setAttachView.
	 */
	private HorizontalListView hsView;

	public DetailHeaderHandler(ApprovalDetailActivity ctx) {
		this.ctx = ctx;
	}

	/* 初始头部视图 */
	public void initHeaderView() {
		if (headView != null) {
			// The previous header is removed first so repeated calls do not stack duplicate
			// headers on the list.
			ctx.getPlDetail().getRefreshableView().removeHeaderView(headView);
		}
		LayoutInflater inflater = LayoutInflater.from(ctx);
		headView = inflater.inflate(R.layout.view_approval_detail_header, null);
		if (null != headView) {
			llTitle = (LinearLayout) headView.findViewById(R.id.ll_title_content);
			ivStatus = (ImageView) headView.findViewById(R.id.iv_approval_status);
			tvTitle = (TextView) headView.findViewById(R.id.tv_approval_title);
			tvContent = (TextView) headView.findViewById(R.id.tv_approval_content);
			trContent = (LinearLayout) headView.findViewById(R.id.tr_approval_content);
			llApprovalPunchTime = (LinearLayout) headView.findViewById(R.id.tr_approval_punch_time);
			tvAPTime = (TextView) headView.findViewById(R.id.tv_approval_punch_time);
			hsView = (HorizontalListView) headView.findViewById(R.id.hs_part_in);
			// Added with no data object and as non-selectable, so tapping the header does not
			// count as a list item click.
			ctx.getPlDetail().getRefreshableView().addHeaderView(headView, null, false);
		}
	}

	public void initBgData(ApprovalData approvalData) {
		if (approvalData != null) {
			// A type of zero or below leaves the layout's own background in place.
			if (approvalData.getaType() > 0) {
				if (approvalData.getaType() == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
					llTitle.setBackgroundResource(R.drawable.bg_approval_reimbur);
				} else
					llTitle.setBackgroundResource(R.drawable.bg_approve_common);
			}
		}

	}

	private void initTypeData(ApprovalData approvalData) {
		if (approvalData != null) {
			if (approvalData.getaType() == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
				// The real amount row appears beside the amount row only when a real amount is
				// present; non-reimbursement types hide both.
				if (StrUtil.notEmptyOrNull(approvalData.getRealAmount())) {
					ViewUtils.showViews(headView, new int[] { R.id.llMoneyReal, R.id.llMoney });
					ViewUtils.setTextView(headView, R.id.tvMoneyReal, approvalData.getRealAmount());
				} else {
					ViewUtils.showViews(headView, new int[] { R.id.llMoney });
				}
				ViewUtils.setTextView(headView, R.id.tvMoney, approvalData.getAmount());

			} else {
				ViewUtils.hideViews(headView, new int[] { R.id.llMoney, R.id.llMoneyReal });
			}

			// Status codes 3 and 13 show icon_tongyi, 4 and 14 show icon_bohui, 8 shows
			// icon_chehui, and any other code hides the stamp.
			switch (approvalData.getaStatus()) {
			case 13:
			case 3:
				ViewUtils.showView(ivStatus);
				ivStatus.setImageResource(R.drawable.icon_tongyi);
				break;
			case 4:
			case 14:
				ViewUtils.showView(ivStatus);
				ivStatus.setImageResource(R.drawable.icon_bohui);
				break;
			case 8:
				ViewUtils.showView(ivStatus);
				ivStatus.setImageResource(R.drawable.icon_chehui);
				break;
			default:
				// 处理中
				ViewUtils.hideView(ivStatus);
			}
		}
	}

	public void initHeaderData(ApprovalData approvalData) {
		this.initTypeData(approvalData);
		this.setTitleContentView(approvalData);
		this.setAttachView(approvalData);
	}

	private void setTitleContentView(final ApprovalData approvalData) {
		if (approvalData != null) {
			// Punch approvals show their reason instead of a title: the reason key is read from
			// the attendance JSON and resolved through ApprovalPunchUtil, which may fall back to
			// its built-in reasons.
			if (approvalData.getaType() == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
				String asct = "事由：";
				if (StrUtil.notEmptyOrNull(approvalData.getAttendance())) {
					ApprovalPunchData punchData = JSON.parseObject(approvalData.getAttendance(),
							ApprovalPunchData.class);
					if (punchData != null && punchData.getReason() != null) {
						CustomerInfoItem item = ApprovalPunchUtil.getCustomInfoByKey(punchData
								.getReason().toString());
						// When the reason cannot be resolved, the line shows only the prefix
						// "事由：".
						if (item != null) {
							asct += item.getInfoItemName();
							if (item.getInfoItemName().equalsIgnoreCase("请假")) {
								// The duration row is only ever shown here, never hidden, so it
								// relies on the freshly inflated header starting with its layout
								// visibility.
								ViewUtils.showView(llApprovalPunchTime);
								tvAPTime.setText("请假：" + punchData.getDuration() + "小时");
							}
						}
					}
				}
				tvTitle.setText(asct);
			} else
				tvTitle.setText("标题：" + approvalData.getTitle());
			// The content row is shown only when content is non-empty; for example, a null content
			// hides the whole row.
			if (StrUtil.notEmptyOrNull(approvalData.getContent())) {
				ViewUtils.showView(trContent);
				tvContent.setText("内容：" + approvalData.getContent());
				XUtil.copyTextView(ctx, tvContent, approvalData.getContent());
				XUtil.doubleTextPre(ctx, tvContent, approvalData.getContent());
			} else
				ViewUtils.hideView(trContent);
		}
	}

	private void setAttachView(final ApprovalData approvalData) {
		if (approvalData != null) {
			// With no files, the attachment row is hidden and the strip is left untouched.
			if (StrUtil.notEmptyOrNull(approvalData.getFiles())) {
				ViewUtils.showViews(headView, new int[] { R.id.tr_approval_attach, R.id.v_attach_dv });
				List<AttachmentData> attachmentDatas = JSON.parseArray(approvalData.getFiles(),
						AttachmentData.class);
				if (!StrUtil.listIsNull(attachmentDatas)) {
					AttachSelAdapter contactSelAdapter = (AttachSelAdapter) hsView.getAdapter();
					// An adapter already on the strip is reused, so calling this again only swaps
					// its items.
					if (contactSelAdapter == null) {
						contactSelAdapter = new AttachSelAdapter(ctx);
						hsView.setAdapter(contactSelAdapter);
						hsView.setSelection(contactSelAdapter.getCount() - 1);
					}
					contactSelAdapter.setItems(attachmentDatas);
					// The click handler looks up the tapped attachment and passes the approval's
					// picture list and the cell's icon view to AttachUtils.
					hsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							AttachmentData data = (AttachmentData) parent.getItemAtPosition(position);
							AttachUtils.attachClick(ctx, data, approvalData.getPics(),
									view.findViewById(R.id.iv_sel_logo));
						}
					});
				}
			} else {
				ViewUtils.hideViews(headView, new int[] { R.id.tr_approval_attach });
			}
		}

	}

}
