/*
 * Shows one approval and lets the viewer act on it. The ApprovalData passed in is replaced by the
 * locally stored copy, or later by a server copy, and each copy is drawn by setApprovalDetailView.
 * That method fills the header, the shared section, the type-specific section (reimburse or punch)
 * and the approver list, then rebuilds the footer. Agree, disagree and withdraw actions post a
 * status through dealDo and then refetch with getApprovalDetail. onResume also refetches whenever
 * a refresh key is flagged. The approvalData field is the shared state that every handler, row
 * binder and menu action reads.
 */
package com.sytevio.wq.modules.work.approval;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.dialog.SharedCommonDialog.Builder;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.Mode;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitleItem;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.EnumData.ImageThumbTypeEnums;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum.ApprovalEnterEnum;
import com.sytevio.wq.data.WorkEnum.ApprovalStatusEnum;
import com.sytevio.wq.data.WorkEnum.ApprovalTypeEnum;
import com.sytevio.wq.data.WorkEnum.RefeshKey;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalManData;
import com.sytevio.wq.modules.work.approval.assist.ApprovalHandler;
import com.sytevio.wq.modules.work.approval.assist.ApprovalProgressAdapter;
import com.sytevio.wq.modules.work.approval.assist.ApprovalProgressAdapter.ApprovalHolder;
import com.sytevio.wq.modules.work.approval.assist.DetailHeaderHandler;
import com.sytevio.wq.modules.work.approval.assist.DetailPunchHandler;
import com.sytevio.wq.modules.work.approval.assist.DetailReimburHandler;
import com.sytevio.wq.modules.work.approval.assist.DetailReusedHandle;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.crm.BatImportActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 审批详情界面
 * 
 */
public class ApprovalDetailActivity extends SharedDetailTitleActivity {

	/**
	 * The list holds the header views and llOthContain as list headers, one row per approver, and
	 * bottomView as its footer.
	 */
	private PullToRefreshListView plDetail;
	private ApprovalProgressAdapter adapter;
	private LinearLayout llOthContain;
	private DetailHeaderHandler headerHandler;
	private DetailReusedHandle reusedHandle;
	private DetailReimburHandler reimburHandler;
	private DetailPunchHandler punchHandler;
	private View bottomView;
	ImageView llBg;
	/**
	 * Set true once the current member id appears inside the lMans or lNMans text. It controls the
	 * title-menu button and the clone option, and nothing here sets it back to false.
	 */
	boolean flag = false;
	/**
	 * Holds this activity, so that anonymous listeners, dialogs and the detail handlers can
	 * receive it.
	 */
	private ApprovalDetailActivity ctx;
	/**
	 * Starts empty and is replaced by the list parsed from lMans. The adapter rows come from the
	 * same list.
	 */
	private List<ApprovalManData> appMans = new ArrayList<ApprovalManData>();

	/**
	 * Replaced in initData by the database copy and in getApprovalDetail by the server copy. Every
	 * later read sees the newest copy.
	 */
	private ApprovalData approvalData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_approval_detail);

		// If no ApprovalData was passed, the banner, handlers, list and data load are all skipped,
		// and the screen stays as the bare layout.
		approvalData = (ApprovalData) this.getDataParam();
		ctx = this;

		if (approvalData != null) {
			// Maps the numeric type to a display title. An empty result falls back to the generic
			// detail title.
			String tmpTitle = ApprovalTypeEnum.valueOf(approvalData.getaType());
			if (StrUtil.isEmptyOrNull(tmpTitle)) {
				tmpTitle = "审批详情";
			}
			sharedTitleView.initTopBanner(tmpTitle, R.drawable.selector_btn_details);
			// Both handlers must exist before initView, which calls into them.
			headerHandler = new DetailHeaderHandler(ctx);

			reusedHandle = new DetailReusedHandle(ctx);

			initView();

			initData();
		}

	}

	private void initView() {

		// mcRead is only called when the approval has a non-empty id.
		if (StrUtil.notEmptyOrNull(approvalData.getaId())) {
			XUtil.mcRead(approvalData.getaId());
		}

		// The list and its adapter are set up first, because the header and llOthContain are added
		// to plDetail afterwards.
		initPlDetail();

		headerHandler.initHeaderView();
		headerHandler.initBgData(approvalData);

		// Every type except plain APPROVAL gets an extra header container. setApprovalDetailView
		// later hands it to the reimburse or punch handler. For APPROVAL it stays null.
		if (approvalData.getaType() != ApprovalTypeEnum.APPROVAL.value()) {
			// 其他内容
			llOthContain = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.view_reused_approval_contain, null);
			plDetail.getRefreshableView().addHeaderView(llOthContain);
		}

		reusedHandle.initReusedView();

		// These clicks go to onClick, which maps the withdraw row to backApprovalConfirm and the
		// two buttons to dealDialog.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_approval_bottom, R.id.tv_approval_agree,
				R.id.tv_approval_disagree);
	}

	private void initPlDetail() {

		plDetail = (PullToRefreshListView) this.findViewById(R.id.pl_approval_detail);
		// Only pull-down is enabled, and load-more is turned off.
		plDetail.setMode(Mode.PULL_FROM_START);
		plDetail.setmListLoadMore(false);

		initAdapter();
		plDetail.getRefreshableView().setAdapter(adapter);

		plDetail.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refreshes only the replies through reusedHandle. The approval itself is
				// not reloaded here.
				reusedHandle.initReplyData(approvalData);
			}
		});
	}

	private void initData() {

		// Rendering happens here only when the id is already in the local database. Otherwise the
		// body waits for getApprovalDetail, which runs after an action or from onResume when a
		// refresh key is flagged.
		ApprovalData tmpData = this.getDbUtil().findById(approvalData.getaId(), ApprovalData.class);
		if (tmpData != null) {
			approvalData = tmpData;
			setApprovalDetailView(approvalData);
			ApprovalActivity.refreshApprovalDot(null);
		}

	}

	/**
	 * 页面显示
	 * 
	 * @param approvalData
	 */
	private void setApprovalDetailView(ApprovalData approvalData) {

		// This is a substring check on the raw JSON text of both lists, not a parsed lookup.
		if (StrUtil.notEmptyOrNull(approvalData.getlMans())) {
			if (approvalData.getlMans().contains(this.getMid()) || approvalData.getlNMans().contains(this.getMid())) {
				flag = true;
			}
		}

		// The title button is shown to the creator (cId equals the member id) or to a flagged
		// member. Everyone else gets it hidden.
		if (!approvalData.getcId().equals(this.getMid()) && !flag) {
			// 标题不能点击
			sharedTitleView.getButtonRight().setVisibility(View.GONE);
		} else {
			sharedTitleView.getButtonRight().setVisibility(View.VISIBLE);
		}

		// Rows are only replaced when lMans is non-empty. Otherwise the adapter keeps its previous
		// items.
		if (StrUtil.notEmptyOrNull(approvalData.getlMans())) {
			appMans = JSON.parseArray(approvalData.getlMans(), ApprovalManData.class);
			adapter.setItems(appMans);
		}

		headerHandler.initBgData(approvalData);

		// 界面内容显示
		this.setBottomView(true);
		headerHandler.initHeaderData(approvalData);

		reusedHandle.initReusedData(approvalData);

		// The old footer is removed first, so that each redraw adds exactly one footer instead of
		// stacking them.
		if (bottomView != null) {
			plDetail.getRefreshableView().removeFooterView(bottomView);
		}

		bottomView = LayoutInflater.from(ctx).inflate(R.layout.approval_bottom, null);

		TextView tvCoName = (TextView) bottomView.findViewById(R.id.tvCoName);
		// The company name is shown only when company info is found and has a non-empty name.
		// Otherwise the row keeps its layout default.
		CompanyInfoData coInfo = ContactUtil.getCoInfoByCoId(approvalData.getgCoId());
		if (coInfo != null && StrUtil.notEmptyOrNull(coInfo.getCoName())) {
			tvCoName.setVisibility(View.VISIBLE);
			tvCoName.setText(coInfo.getCoName());
		}

		plDetail.getRefreshableView().addFooterView(bottomView);

		// The two type handlers are created lazily on first use. Other types leave llOthContain
		// unfilled.
		if (approvalData.getaType() == ApprovalTypeEnum.REIMBURSE.value()) {
			// 其他内容
			this.getReimburHandler().initReimburView(approvalData, llOthContain);
		} else if (approvalData.getaType() == ApprovalTypeEnum.PUNCH.value()) {
			// 其他内容
			this.getPunchHandler().initPunchView(approvalData, llOthContain);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.tr_approval_bottom) {
			// 撤回
			backApprovalConfirm();
		} else if (v.getId() == R.id.tv_approval_agree) {
			// 同意
			dealDialog(ApprovalStatusEnum.A_PASS.value());
		} else if (v.getId() == R.id.tv_approval_disagree) {
			// 不同意
			dealDialog(ApprovalStatusEnum.A_NOTPASS.value());
		}
		// Checked separately from the three ids, so the title button opens the popup menu even
		// after super.onClick has handled it.
		if (v == sharedTitleView.getButtonRight()) {
			showPops(v);
		}

	}

	private void showPops(View v) {
		TitlePopup titlePopup = new TitlePopup(this, -2, -2);
		// 给标题栏弹窗添加子类
		if (!flag && approvalData.getaType() != ApprovalTypeEnum.PUNCH.value()) {
			titlePopup.addAction(new TitleItem(this, 1, "克隆", null));
		}
		// Edit (id 2) is offered only while the approval is pending. isOnlyModifyMem decides
		// whether the label limits the edit to approvers and notified members.
		if (approvalData != null && approvalData.getaStatus() == ApprovalStatusEnum.P_WAITRES.value()) {

			if (ApprovalHandler.isOnlyModifyMem(approvalData, getMid())) {
				titlePopup.addAction(new TitleItem(this, 2, "修改审批/知会人", null));
			} else {
				titlePopup.addAction(new TitleItem(this, 2, "修改", null));
			}
		}

		titlePopup.addAction(new TitleItem(this, 3, "打印", null));

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(TitleItem item, int position) {
				// The handler switches on item id rather than position, because options may be
				// missing. Example: a flagged viewer on a pending approval sees ids 2 and 3 at
				// positions 0 and 1.
				int id = item.id;
				switch (id) {
				case 1:
					// 克隆
					Intent intent = new Intent(ApprovalDetailActivity.this.ctx, ApprovalNewActivity.class);
					intent.putExtra("basedata", approvalData);
					// Clone and edit both pass the whole approval as "basedata" plus its company
					// id. Only enter_type differs.
					intent.putExtra("enter_type", ApprovalEnterEnum.COPY.value());
					intent.putExtra("param_coid", approvalData.getgCoId());
					startActivity(intent);
					break;
				case 2:
					// 修改
					Intent intent2 = new Intent(ApprovalDetailActivity.this.ctx, ApprovalNewActivity.class);
					intent2.putExtra("basedata", approvalData);
					intent2.putExtra("param_coid", approvalData.getgCoId());
					// The creator edits as MODIFY_SELF, and anyone else reaching this item edits
					// as MODIFY_ADMIN.
					if (approvalData.getcId().equals(getMid())) {
						intent2.putExtra("enter_type", ApprovalEnterEnum.MODIFY_SELF.value());
					} else {
						intent2.putExtra("enter_type", ApprovalEnterEnum.MODIFY_ADMIN.value());
					}
					startActivity(intent2);

					break;
				case 3:
					// Print opens BatImportActivity, passing a title string.
					startToActivity(BatImportActivity.class, "打印审批");
					break;
				}

			}
		});
		titlePopup.show(v);
	}

	/**
	 * 审批内容显示adapter
	 */
	@SuppressWarnings("unchecked")
	protected void initAdapter() {
		// An anonymous subclass routes each approver row to setApprovalManDo. Holders of any other
		// type are left as bound by the base adapter.
		adapter = new ApprovalProgressAdapter(ctx) {

			@Override
			public void setData(int position, SharedWorkViewHolder sholder) {
				if (sholder instanceof ApprovalHolder) {
					ApprovalHolder holder = (ApprovalHolder) sholder;
					setApprovalManDo(holder, position);
				}

			}
		};
	}

	/**
	 * 审批人操作
	 * 
	 * @param holder
	 * @param position
	 */
	private void setApprovalManDo(ApprovalHolder holder, int position) {
		final ApprovalManData manData = adapter.getItem(position);

		// The last row hides its vBottom view, and every other row shows it.
		if (position == adapter.getCount() - 1) {
			ViewUtils.hideView(holder.vBottom);
		} else {
			ViewUtils.showView(holder.vBottom);
		}

		if (StrUtil.notEmptyOrNull(manData.getContent())) {
			ViewUtils.showView(holder.tvContent);
			holder.tvContent.setText(manData.getContent());
		} else {
			ViewUtils.hideView(holder.tvContent);
		}

		if (StrUtil.notEmptyOrNull(manData.getMid())) {
			// The approver is looked up in the company given by getCoIdParam. If no contact is
			// found, the icon and name are not set.
			SelData selData = ContactUtil.getCMByMid(manData.getMid(), this.getCoIdParam(), false, true);
			if (selData != null) {
				if (StrUtil.notEmptyOrNull(selData.getmLogo())) {
					ctx.getBitmapUtil().load(holder.ivIcon, selData.getmLogo(),
							Integer.valueOf(ImageThumbTypeEnums.THUMB_VERY_SMALL.value()));
				} else {
					holder.ivIcon.setImageResource(R.drawable.people);
				}
				holder.tvTitle.setText(selData.getmName());
			}
		}

		holder.tvStatus.setText(ApprovalStatusEnum.valueOf(manData.getdStatus()));

		// A passed row shows its decision time in black and its status in green, with the shake
		// icon hidden. A refused row is the same except the status is red.
		if (manData.getdStatus() == ApprovalStatusEnum.A_PASS.value()) {
			// 已经通过
			holder.tvTime.setText(TimeUtils.getTimeMDHM(new Date(manData.getDate())));
			holder.tvTime.setTextColor(getResources().getColor(R.color.black));

			ViewUtils.showView(holder.tvStatus);
			ViewUtils.hideView(holder.ivDou);

			holder.tvStatus.setTextColor(getResources().getColor(R.color.approval_green));

		} else if (manData.getdStatus() == ApprovalStatusEnum.A_NOTPASS.value()) {
			// 拒绝
			holder.tvTime.setText(TimeUtils.getDateMDHMFromLong(Long.valueOf(manData.getDate())));
			holder.tvTime.setTextColor(getResources().getColor(R.color.black));

			ViewUtils.showView(holder.tvStatus);
			ViewUtils.hideView(holder.ivDou);

			holder.tvStatus.setTextColor(getResources().getColor(R.color.approval_red));

		} else if (manData.getdStatus() == ApprovalStatusEnum.A_DOING.value()) {
			// 等待审批
			holder.tvTime.setText("待审批");
			holder.tvTime.setTextColor(getResources().getColor(R.color.work_black));

			ViewUtils.hideView(holder.tvStatus);

			if (approvalData.getcId().equalsIgnoreCase(ctx.getMid())) {
				ViewUtils.showView(holder.ivDou);
			}
		} else {
			holder.tvTime.setText("待审批");
			holder.tvTime.setTextColor(getResources().getColor(R.color.work_black));
			ViewUtils.hideViews(holder.tvStatus, holder.ivDou);
		}

		// Once the approval as a whole is no longer pending, the shake icon is hidden on every
		// row, whatever the row status.
		if (approvalData.getaStatus() != ApprovalStatusEnum.P_WAITRES.value()) {
			ViewUtils.hideView(holder.ivDou);
		}

		// Tapping the icon sends APPROVAL_SHADE with the approval id and the approver id. The
		// reply then toasts with that approver's name, found through the same contact lookup.
		holder.ivDou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceParams params = new ServiceParams(RequestType.APPROVAL_SHADE.order());
				params.put("aId", manData.getaId());
				params.put("memberId", manData.getMid());
				UserService.getDataFromServer(params, new ServiceRequester() {
					@Override
					public void onResult(ResultEx resultEx) {
						SelData selData = ContactUtil.getCMByMid(manData.getMid(), getCoIdParam(), false, true);
						if (selData != null) {
							L.toastShort("你抖了" + selData.getmName() + "一下，审批加速90%");
						}
					}
				});

			}
		});

	}

	/**
	 * agree carries the status to send, either A_PASS or A_NOTPASS. On confirm, the trimmed
	 * comment and that status go to dealDo.
	 */
	private void dealDialog(final int agree) {

		Builder builder = new SharedCommonDialog.Builder(ctx);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_join_input, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etJoinReason);
		etInput.setHint("请输入批语");
		builder.setTitle("请输入批语");
		builder.showBar(false);
		builder.setTitleAttr(true, null);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dealDo(etInput.getText().toString().trim(), agree);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setContentView(view);
		builder.create().show();
	}

	/**
	 * Shared by agree, disagree and withdraw. Withdraw passes P_BACK with null text, so no content
	 * parameter is sent, and an empty trimmed comment is also omitted.
	 */
	private void dealDo(String text, final int stauts) {
		ServiceParams params = null;
		params = new ServiceParams(RequestType.APPROVAL_DEAL.order());

		params.put("aId", approvalData.getaId());
		params.put("aStatus", stauts + "");
		if (StrUtil.notEmptyOrNull(text)) {
			params.put("content", text);
		}

		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx resultEx) {
				L.toastShort("操作成功");
				// After success the detail is refetched. A withdraw flags APPROVAL_MY_STATUS, and
				// any other status flags APPROVAL_STATUS. onResume also checks both keys.
				getApprovalDetail();

				if (stauts == ApprovalStatusEnum.P_BACK.value()) {
					SytevioApplication.addRf(RefeshKey.APPROVAL_MY_STATUS);
				} else {
					SytevioApplication.addRf(RefeshKey.APPROVAL_STATUS);
				}
			}
		});
	}

	/**
	 * 撤回
	 */
	public void backApprovalConfirm() {

		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button withdraws, but the dialog is dismissed for every
				// button.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dealDo(null, ApprovalStatusEnum.P_BACK.value());
					break;
				default:
					break;
				}

				dialog.dismiss();

			}
		}, "确定撤回该审批？");
		mDialog.show();

	}

	private void getApprovalDetail() {
		if (approvalData != null) {
			ServiceParams params = new ServiceParams(RequestType.APPROVAL_DETAIL.order());
			params.put("aId", approvalData.getaId());

			// With no group company id, the request is sent without any company id. Otherwise it
			// is sent with the approval's own company id.
			if (StrUtil.isEmptyOrNull(approvalData.getgCoId())) {
				params.setHasCoId(false);
			} else {
				params.setmCoId(approvalData.getgCoId());
			}

			UserService.getDataFromServer(params, new ServiceRequester() {
				@Override
				public void onResult(ResultEx resultEx) {
					ApprovalData tmpData = resultEx.getDataObject(ApprovalData.class);
					if (tmpData != null) {

						// The two copies are compared by their toString text, ignoring case. Only
						// a differing copy is saved, redrawn and allowed to trigger the dot
						// refresh, so an unchanged reply does not rebuild the footer or rows.
						if (tmpData.toString().equalsIgnoreCase(approvalData.toString())) {
							if (L.D) {
								L.e("对象相同，不需要刷新");
							}
						} else {
							approvalData = tmpData;

							getDbUtil().save(approvalData, true);

							setApprovalDetailView(approvalData);

							ApprovalActivity.refreshApprovalDot(null);
						}
					}

				}

				@Override
				public void onErrorMsg(Integer errCode, String errorMsg) {

					// Only this error code is handled. It calls mcRead on the id and shows the
					// error page, and every other error is ignored here.
					if (errCode == -93131) {
						XUtil.mcRead(approvalData.getaId());
						XUtil.toPageError(ApprovalDetailActivity.this.ctx, errorMsg);
					}
				}

			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Any of the three keys triggers a refetch. Because || short-circuits, later keys are not
		// queried once one returns true.
		if (SytevioApplication.wantRf(RefeshKey.APPROVAL_DETAIL, true)
				|| SytevioApplication.wantRf(RefeshKey.APPROVAL_MY_STATUS)
				|| SytevioApplication.wantRf(RefeshKey.APPROVAL_STATUS)) {
			getApprovalDetail();
		}
	}

	public void setBottomView(boolean show) {

		if (show) {
			// The creator sees the withdraw row only while pending, and this branch never changes
			// the agree/disagree row.
			if (approvalData.getcId().equalsIgnoreCase(ctx.getMid())) {
				// 发布人
				if (approvalData.getaStatus() == ApprovalStatusEnum.P_WAITRES.value()) {// 待审批
					ViewUtils.showViews(ctx, R.id.tr_approval_bottom, R.id.dv_approval);
				} else {
					ViewUtils.hideViews(ctx, R.id.tr_approval_bottom, R.id.dv_approval);
				}
			} else {
				// 非发布人
				if (approvalData.getaStatus() == ApprovalStatusEnum.P_WAITRES.value()) {// 待审批
					// Other viewers see agree/disagree only when the approval is pending and their
					// own dStatus is A_DOING. This branch never changes the withdraw row.
					if (approvalData.getdStatus() == ApprovalStatusEnum.A_DOING.value()) {
						// 审批中
						ViewUtils.showViews(ctx, R.id.tr_approval_deal, R.id.dv_approval);
					} else {
						ViewUtils.hideViews(ctx, R.id.tr_approval_deal, R.id.dv_approval);
					}
				} else {
					ViewUtils.hideViews(ctx, R.id.tr_approval_deal, R.id.dv_approval);
				}
			}
		} else {
			// show false hides both action rows and the divider.
			ViewUtils.hideViews(ctx, R.id.tr_approval_deal, R.id.dv_approval, R.id.tr_approval_bottom);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// reusedHandle is null when no approval data was passed.
		if (reusedHandle != null) {
			reusedHandle.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		reusedHandle.onActivityResult(requestCode, resultCode, data);

	}

	public PullToRefreshListView getPlDetail() {
		return plDetail;
	}

	public List<ApprovalManData> getAppMans() {
		return appMans;
	}

	/**
	 * Created on the first reimburse render and reused after that. getPunchHandler works the same
	 * way.
	 */
	public DetailReimburHandler getReimburHandler() {
		if (reimburHandler == null) {
			reimburHandler = new DetailReimburHandler(ctx);
		}
		return reimburHandler;
	}

	public DetailPunchHandler getPunchHandler() {
		if (punchHandler == null) {
			punchHandler = new DetailPunchHandler(ctx);
		}
		return punchHandler;
	}

}
