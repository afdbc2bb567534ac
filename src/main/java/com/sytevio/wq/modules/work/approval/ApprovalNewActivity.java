/*
 * Creates, copies or modifies an approval of one of three categories (common, reimbursement, punch
 * reason). Each category has a lazily created handler that builds its part of the form into
 * llContent and validates it. The screen reads the enter mode, a Serializable data param and the
 * category from the intent, then builds either the full form or only the member section. Edits are
 * sent to the server directly. New approvals are saved as a WaitSendData record and handed to
 * AttachService. backDo clears the shared selection and image state that the handlers use, both on
 * leaving and after a send.
 */
package com.sytevio.wq.modules.work.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalParam;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.approval.assist.ApprovalHandler;
import com.sytevio.wq.modules.work.approval.assist.CommonHandler;
import com.sytevio.wq.modules.work.approval.assist.PunchHandler;
import com.sytevio.wq.modules.work.approval.assist.ReimbursementHandler;
import com.sytevio.wq.modules.work.punch.PunchRecordDetailActivity;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalNewActivity extends SharedDetailTitleActivity {

	/**
	 * Each handler is created on first use by its getter and keeps the ctx and data that existed
	 * at that moment.
	 */
	private CommonHandler commonHandler;
	private PunchHandler punchHandler;
	private ReimbursementHandler reimHandler;
	private ApprovalHandler approvalHandler;

	private LinearLayout llContent;

	private LayoutInflater inflater;

	/** 展示图片的对象 */
	private PictureGridView pictrueView;

	/** 进入的方式 */
	private int enterMode = -1;
	/** 审批类型 */
	private int catetype = WorkEnum.ApprovalTypeEnum.APPROVAL.value();

	/**
	 * Built once by getApprovalParams, so its request type is fixed by the mode and category at
	 * the first call.
	 */
	private ApprovalParam approvalParam;

	/** 签到记录对象 */
	private PunchRecord punchRecord;
	private ApprovalData approvalData;


	private ApprovalNewActivity ctx;

	private String entIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_new);
		ctx = this;
		initView();
	}

	private void initView() {
		enterMode = this.getIntent().getIntExtra("enter_type", -1);
		entIndex = getIntent().getStringExtra("punch_index");
		
		if(enterMode == -1){
			L.e("到新建审批界面没有传进入方式，代码错误");
			return;
		}

		// The data param may be an ApprovalData or a PunchRecord. Any other type is ignored and
		// leaves both null.
		Serializable tmpData = this.getDataParam();
		if (tmpData != null) {
			if (tmpData instanceof ApprovalData) {
				approvalData = (ApprovalData) tmpData;
			} else if (tmpData instanceof PunchRecord) {
				punchRecord = (PunchRecord) tmpData;
			}
		}

		if (approvalData != null) {
			catetype = approvalData.getaType();
		} else {
			catetype = getIntent().getIntExtra("rtype",
					WorkEnum.ApprovalTypeEnum.APPROVAL.value());
		}

		
		if (L.D && approvalData != null) {
			L.i(approvalData.toString());
		}
		
		if (L.D) {
			L.e("进入方式 == " + enterMode + " , 审批类型 == " + catetype);
		}

		llContent = (LinearLayout) findViewById(R.id.ll_content);
		inflater = LayoutInflater.from(ctx);

		
		if (catetype == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
			sharedTitleView.initTopBanner(WorkEnum.ApprovalTypeEnum.PUNCH.str(), "完成");
		} else {
			sharedTitleView.initTopBanner("发起审批", "提交");
		}
		// When ApprovalHandler.isOnlyModifyMem allows only member changes, the category form is
		// not built and only the approval handler's view appears below.
		if (this.isModifyMode()) {
			if (ApprovalHandler.isOnlyModifyMem(approvalData, getMid())) {
				sharedTitleView.initTopBanner("修改审批/知会人", "修改");
				ViewUtils.showView(findViewById(R.id.tv_approval_mod_tip));
				ViewUtils.setTextView(ctx, R.id.tv_app_mem_title, "修改审批人");
			} else {
				sharedTitleView.initTopBanner("修改审批", "修改");
				this.initAllInfo();
			}
			

		} else if (enterMode == WorkEnum.ApprovalEnterEnum.COPY.value()) {
			this.initAllInfo();
		}
		else if (enterMode == WorkEnum.ApprovalEnterEnum.NEW_IN.value()) {
			this.initAllInfo();
		}else if (enterMode == WorkEnum.ApprovalEnterEnum.MODULES.value()) {
			this.getApprovalDetail();
			return;
		}	
		this.getApprovalHandler().initView();
	}

	private void initAllInfo() {
		if (approvalData != null && enterMode == WorkEnum.ApprovalEnterEnum.COPY.value()) {
			approvalData.setaId(null);
		}
		// catetype selects at most one handler. A value matching no category builds no category
		// form.
		if (catetype == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
			this.getReimHandler().initView();
		} else if (catetype == WorkEnum.ApprovalTypeEnum.APPROVAL.value()) {
			this.getCommonHandler().initView();
		} else if (catetype == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
			this.getPunchHandler().initView();
		}
		
		
	}

	
	/**
	 * 获取审批详情
	 */
	private void getApprovalDetail() {
		ServiceParams approvalParams = new ServiceParams(EnumData.RequestType.APPROVAL_DETAIL.order());
		approvalParams.put("aId", approvalData.getaId());
		UserService.getDataFromServer(approvalParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				// The data object is read whether or not the call succeeded. A null object leaves
				// the form unbuilt.
				ApprovalData tmpData = result.getDataObject(ApprovalData.class);
				if (tmpData != null) {
					approvalData = tmpData;
					catetype = approvalData.getaType();
					initAllInfo();
					getApprovalHandler().initView();
				}
			}
		});
	}

	
	/**
	 * The selection lives on the application singleton and is created on demand. backDo sets it
	 * back to null, so the next screen starts with a new one.
	 */
	public ContactIntentData getSelectData(){
		if(SytevioApplication.getInstance().getmAtData() == null){
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}

	@Override
	protected void onClickDo(View v) {
		// The left button does the same cleanup as back and then closes the screen.
		if(v == sharedTitleView.getButtonLeft()){
			backDo();
			finish();
		}else if (v == sharedTitleView.getButtonStringRight()) {
			// 提交之前的判断， 调用判断方法
			if (this.isModifyMem()) {
				getApprovalHandler().modifyMem();
			} else {
				sendApproval();
			}

		}
	}
	
	
	//发送
	private void sendApproval(){
		// The approval handler validates first, then the category handler. Any sendInit returning
		// false stops the submit before sendApprovalDo.
		if (getApprovalHandler().sendInit()) {
			if (catetype == WorkEnum.ApprovalTypeEnum.APPROVAL.value()) {
				if (!getCommonHandler().sendInit())
					return;
			} else if (catetype == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
				if (!getReimHandler().sendInit())
					return;
			} else if (catetype == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
				if (!getPunchHandler().sendInit())
					return;
			}
		}else{
			return;
		}
		
		
		sendApprovalDo();
	}

	/** 获取参数 */
	public ApprovalParam getApprovalParams() {
		if (approvalParam == null) {
			// Modify mode always uses APPROVAL_MAN_UPDATE whatever the category. Otherwise the
			// category picks add, add-more or punch-reason.
			if (this.isModifyMode()) {
				approvalParam = new ApprovalParam(EnumData.RequestType.APPROVAL_MAN_UPDATE.order());
			} else {
				if (catetype == WorkEnum.ApprovalTypeEnum.APPROVAL.value()) {
					approvalParam = new ApprovalParam(EnumData.RequestType.APPROVAL_ADD.order());
				} else if (catetype == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
					approvalParam = new ApprovalParam(EnumData.RequestType.APPROVAL_ADD_MORE.order());
				} else if (catetype == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
					approvalParam = new ApprovalParam(EnumData.RequestType.APPROVAL_PUNCH_REASON.order());
				}
			}

			approvalParam.setHasCoId(false);
			approvalParam.setmCoId(this.getCoIdParam());
		}

		return approvalParam;
	}

	/**
	 * 发送审批
	 */
	private void sendApprovalDo() {
		// aType is set again on every send from the current catetype.
		this.getApprovalParams().setaType(catetype);
		if (this.isModifyMode()) {
			// An edit is sent directly and the screen closes only on success, after flagging
			// APPROVAL_STATUS for refresh.
			UserService.getDataFromServer(getApprovalParams(), new ServiceRequester() {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						SytevioApplication.addRf(WorkEnum.RefeshKey.APPROVAL_STATUS);
						finish();
					}
				}

			});
		} else {
			// A new approval is not sent here. It is queued and handed to the service, and the
			// screen closes at once without waiting for a server reply.
			addDo();

			if (catetype == WorkEnum.ApprovalTypeEnum.APPROVAL.value()) {
				this.getCommonHandler().sendSuccess();
			} else if (catetype == WorkEnum.ApprovalTypeEnum.REIMBURSE.value()) {
				this.getReimHandler().sendSuccess();
			}

			backDo();

			// After a punch-reason submit the approval list opens with the company id, and the
			// punch record detail screen is finished if an instance exists.
			if (ctx.getCatetype() == WorkEnum.ApprovalTypeEnum.PUNCH.value()) {
				ctx.startToActivity(ApprovalActivity.class, null, ctx.getCoIdParam());
				if (PunchRecordDetailActivity.getInstance() != null) {
					PunchRecordDetailActivity.getInstance().finish();
				}
				finish();
			} else {
				finish();
			}

		}

	}

	private void addDo() {

		String title = "";

		// The title defaults to an empty string so that trim below never sees null.
		if (StrUtil.notEmptyOrNull(getApprovalParams().getTitle())) {
			title = getApprovalParams().getTitle();
		}
		// The record stores APPROVAL_ADD as its type, the serialised params as its body, and the
		// current time.
		WaitSendData waitSendData = new WaitSendData(EnumData.RequestType.APPROVAL_ADD.order(), title.trim(),
				TimeUtils.getLongTime(), getApprovalParams().toString(), getCoIdParam());
		getDbUtil().save(waitSendData, false);

		// top is the record read back by findTop after the save. Pictures are attached to it only
		// when some were added and top is non-null.
		WaitSendData top = getDbUtil().findTop(WaitSendData.class);
		List<String> lstPaths = new ArrayList<String>();
		if (StrUtil.listNotNull(pictrueView.getAddedPaths()) && top != null) {
			SelectMediaUtils.saveSendFile(top, pictrueView, ctx);
		}

		// The service is started even when no pictures were added, with top (possibly null) under
		// "key_attach_op".
		Intent intent = new Intent(ctx, AttachService.class);
		intent.putExtra("key_attach_op", top);
		ctx.startService(intent);
	}

	/**
	 * Handlers that were never created are skipped. The shared contact selection and both image
	 * lists in SelectArrUtil are always cleared.
	 */
	public void backDo() {
		if (reimHandler != null) {
			reimHandler.backDo();
		}
		
		if(punchHandler != null){
			punchHandler.backDo();
		}

		SytevioApplication.getInstance().setmAtData(null);
		SelectArrUtil.getInstance().clearImage();
		SelectArrUtil.getInstance().clearSourceImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The approval handler sees every result first, then SelectMediaUtils handles media picks
		// for the picture grid, which is only set through setPictrueView.
		getApprovalHandler().onActivityResult(requestCode, resultCode, data);
		
		SelectMediaUtils.onMediaResult(ctx, pictrueView, requestCode, resultCode, data);

	}

	private ReimbursementHandler getReimHandler() {

		if (reimHandler == null) {
			reimHandler = new ReimbursementHandler(ctx, approvalData, true, true,true);
		}

		return reimHandler;
	}

	private CommonHandler getCommonHandler() {

		if (commonHandler == null) {
			commonHandler = new CommonHandler(ctx, approvalData);
		}

		return commonHandler;
	}

	private PunchHandler getPunchHandler() {

		if (punchHandler == null) {
			punchHandler = new PunchHandler(ctx,punchRecord);
		}

		return punchHandler;
	}

	private ApprovalHandler getApprovalHandler() {

		if (approvalHandler == null) {
			approvalHandler = new ApprovalHandler(ctx,approvalData);
		}

		return approvalHandler;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public LinearLayout getLlContent() {
		return llContent;
	}

	public PictureGridView getPictrueView() {
		return pictrueView;
	}

	public void setPictrueView(PictureGridView pictrueView) {
		this.pictrueView = pictrueView;
	}

	public int getEnterMode() {
		return enterMode;
	}

	public int getCatetype() {
		return catetype;
	}


	public PunchRecord getPunchRecord() {
		return punchRecord;
	}


	public String getEntIndex() {
		return entIndex;
	}

	/**
	 * True for both modify modes. isModifyMem and isAdminModifyMode each split out one of them.
	 */
	public boolean isModifyMode() {
		return (enterMode == WorkEnum.ApprovalEnterEnum.MODIFY_ADMIN.value() || enterMode == WorkEnum.ApprovalEnterEnum.MODIFY_SELF
				.value());
	}

	public boolean isModifyMem() {
		return (enterMode == WorkEnum.ApprovalEnterEnum.MODIFY_SELF.value());
	}

	public boolean isAdminModifyMode() {
		return (enterMode == WorkEnum.ApprovalEnterEnum.MODIFY_ADMIN.value());
	}

}
