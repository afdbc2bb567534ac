/*
 * Shows a company and its administrator, which arrive as serialized extras, and sets up the join
 * button from the company's entry in the local company list. With no local entry, the button opens
 * a dialog for a reason, which is sent as a join request. On success the company is stored with
 * status "2" and a success screen replaces this one. With status "2", the button asks for
 * confirmation and sends a cancel request. The company is then removed from the local caches, and
 * the current company is switched if needed.
 */
package com.sytevio.wq.modules.loginreg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.AdminInfoData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

/**
 * 企业管理员详情
 * 
 */
public class AdminDetailActivity extends SharedDetailTitleActivity {

	private AdminInfoData adminInfo;
	/**
	 * Company this screen shows, read from the "co_info" extra. setContactView, the cancel path
	 * and exitSuccess all read it.
	 */
	private CompanyInfoData companyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_detail);
		sharedTitleView.initTopBanner("企业信息");
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			adminInfo = (AdminInfoData) extras.getSerializable("admin_info");
			companyInfo = (CompanyInfoData) extras.getSerializable("co_info");
		}	
		initData();
	}
	
	private void initData() {
		if (adminInfo != null){
			setContactView(adminInfo);			
		}	
	}
	
	/**
	 * Fills in the company logo, name and number, then the admin logo, name and number. A missing
	 * value writes an empty string, so each text field is set either way. Last, it configures the
	 * join button.
	 */
	private void setContactView(AdminInfoData adminInfo) {
		CommonImageView ivAvatar = (CommonImageView) findViewById(R.id.iv_co_logo);
		
		if (ivAvatar != null && StrUtil.notEmptyOrNull(companyInfo.getCoLogo())) {
			getBitmapUtil().load(ivAvatar, companyInfo.getCoLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			ivAvatar.setImageResource(R.drawable.enterprise_default);
		}
		if (StrUtil.notEmptyOrNull(companyInfo.getCoName())) {
			ViewUtils.setTextView(this, R.id.tv_co_name, companyInfo.getCoName());
		}else {
			ViewUtils.setTextView(this, R.id.tv_co_name, "");
		}
		if (StrUtil.notEmptyOrNull(companyInfo.getCoNo())) {
			// The company number gets the co_co_wq_str_dot string as a prefix, while the admin
			// number is shown bare.
			ViewUtils.setTextView(this,  R.id.tv_co_no, getString(R.string.co_co_wq_str_dot)+ companyInfo.getCoNo());
		}else {
			ViewUtils.setTextView(this, R.id.tv_co_no, "");
		}
		
		CommonImageView ivAdminLogo = (CommonImageView) findViewById(R.id.iv_admin_logo);
		
		if (ivAvatar != null && StrUtil.notEmptyOrNull(companyInfo.getAdminLogo())) {
			getBitmapUtil().load(ivAdminLogo, companyInfo.getAdminLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		}
		
		if (StrUtil.notEmptyOrNull(adminInfo.getmName())) {
			ViewUtils.setTextView(this, R.id.tv_admin_name, adminInfo.getmName());
		}else {
			ViewUtils.setTextView(this, R.id.tv_admin_name, "");
		}
		if (StrUtil.notEmptyOrNull(adminInfo.getmNo())) {
			ViewUtils.setTextView(this, R.id.tv_admin_no, adminInfo.getmNo());
		}else {
			ViewUtils.setTextView(this, R.id.tv_admin_no, "");
		}
		TextView joinCo = (TextView) findViewById(R.id.joinCo);
		// The local company list picks the button's behaviour. No entry lets the user apply.
		// Statuses "1" or "3" show it as joined. "2" is the status joinEnterprise stores, so it
		// offers cancellation.
		CompanyInfoData myCoInfo = ContactUtil.getCoInfoByCoId(companyInfo.getCoId());		
		if (myCoInfo == null){
			joinCo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					joinDialog();				
				}
			});
		}else if (myCoInfo.getStatus().equalsIgnoreCase("1")||
				myCoInfo.getStatus().equalsIgnoreCase("3")){
			// This branch sets no click listener, only the disabled background and the label.
			joinCo.setBackgroundResource(R.drawable.btn_disable_pressed);
			joinCo.setText("已加入");
		}else if (myCoInfo.getStatus().equalsIgnoreCase("2")){
			joinCo.setText("取消申请");
			joinCo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialog mDialog = DialogUtil
							.initCommonDialog(AdminDetailActivity.this, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the positive button sends the cancel request, and every
									// button dismisses the dialog.
									switch (which) {
									case Dialog.BUTTON_POSITIVE:
										cancelApply(companyInfo);
										break;
									default:
										break;
									}
									dialog.dismiss();
								}
							}, "确定要取消申请吗?");
					mDialog.show();
				}
			});
		}
	}
	
	/**
	 * Sends coId, coNo and the typed reason. On success, the returned company is saved with status
	 * "2", so this screen offers cancellation next time.
	 */
	private void joinEnterprise(String joinReason) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.NEW_OR_CHOOSE_CO_IN.order());
		params.put("coId", companyInfo.getCoId());
		params.put("coNo", companyInfo.getCoNo());
		params.put("joinReason", joinReason);

		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					CompanyInfoData companyInfoData = result.getDataObject(CompanyInfoData.class);
					companyInfoData.setStatus("2");
					// The company is added and the ENTERPRISE_INFO refresh key is raised before
					// RegSuccessActivity opens with type "1". Finishing keeps Back from returning
					// here.
					SytevioApplication.getInstance().addCo(companyInfoData);
					SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
					Intent intent = new Intent(AdminDetailActivity.this, RegSuccessActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("coName", companyInfoData.getCoName());
					startActivity(intent);
					AdminDetailActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * infoData is the companyInfo field passed in from the confirm dialog. On success it is
	 * removed from the contact map, and clearCoTable runs for its coId before exitSuccess updates
	 * the application state.
	 */
	private void cancelApply(final CompanyInfoData infoData) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.CANCEL_APPLY.order());
		params.put("mCoId", infoData.getCoId());
		params.put("coNo", infoData.getCoNo());
		UserService.getDataFromServer(false, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
			if (result.isSuccess()) {
				ContactUtil.getCoMaps().remove(infoData);
				DBHelper.clearCoTable(infoData.getCoId());
				exitSuccess();
				finish();
			}
			}
		});
	}

	/**
	 * Removes companyInfo from the application list and re-initializes the message center with
	 * null. If this was the current company (a case-insensitive coId match), it switches to the
	 * first remaining company, or to null when none remain. Otherwise only the MEMBER refresh key
	 * is raised.
	 */
	protected void exitSuccess() {
		SytevioApplication.getInstance().removeCo(companyInfo);
		BaseUtils.initMsgCenter(null);
		//判断是否为当前企业
		if (companyInfo.getCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())) {
			if (StrUtil.listNotNull(SytevioApplication.getInstance().getCos())){				
				CompanyInfoData firstInfo = SytevioApplication.getInstance().getCos().get(0);
				GlobalUtil.changeCoDo(firstInfo);
			}else {
				GlobalUtil.changeCoDo(null);
			}	
		}else{
			SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		}		
		
	}
	
	/**
	 * The trimmed reason, which may be empty, goes to joinEnterprise on the positive button, and
	 * the dialog is dismissed straight after the request starts.
	 */
	private void joinDialog() {
		
		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(
				this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.view_join_input, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etJoinReason);
		builder.setTitle("加入说明");
		builder.showBar(false);
		builder.setTitleAttr(true, null);		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				joinEnterprise(etInput.getText().toString().trim());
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page statistics pair this call with MobclickAgent.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
