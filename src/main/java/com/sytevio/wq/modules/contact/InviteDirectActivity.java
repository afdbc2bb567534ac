/*
 * Lets the user type up to five phone numbers or email addresses and invite them in one tap. On
 * invite, every non-empty row is classified by pattern: emails are comma-joined and sent in one
 * server request, and phone numbers are comma-joined and sent by SMS with a fetched invite URL.
 * Company info is loaded at startup from the local database, or from the server if absent, because
 * the SMS text needs the company name.
 */
package com.sytevio.wq.modules.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.RegexUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.EditTextWithClear;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.InviteUrlData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

/**
 * 直接邀请页面
 */
public class InviteDirectActivity extends SharedDetailTitleActivity {

	private LinearLayout llInviteDirect;
	private String phoneInvite;
	private CompanyInfoData coInfo;
	/**
	 * Sets both how many rows initData inflates and how many rows inviteDo reads back.
	 */
	private static Integer inviteNum = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_direct);

		initView();
		initData();
	}

	private void initView() {
		llInviteDirect = (LinearLayout) findViewById(R.id.ll_invite_direct);
		sharedTitleView.initTopBanner("直接邀请", "邀请");
		ViewUtils.bindClickListenerOnViews(this, this, R.id.bt_invite_direct);
	}

	private void initData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Removing old rows first keeps repeated calls from stacking duplicate input rows.
		llInviteDirect.removeAllViews();
		for (int i = 0; i < inviteNum; i++) {
			View view = inflater.inflate(R.layout.view_invite_direct, null);
			llInviteDirect.addView(view, i);
		}
		// Runs only when the login user has a coId. The network result is assigned asynchronously,
		// so coInfo can still be null when the user taps invite, and inviteDo then shows a toast
		// instead of sending.
		if (StrUtil.notEmptyOrNull(getLoginUser().getCoId())) {
			coInfo = getDbUtil().findById(getLoginUser().getCoId(), CompanyInfoData.class);
			if (coInfo == null) {// 请求网络
				ServiceParams params = new ServiceParams(EnumData.RequestType.GET_ENTERPRISE_INFO.order());

				UserService.getDataFromServer(params, new ServiceRequester(this) {

					@Override
					public void onResult(ResultEx result) {
						if (result.isSuccess()) {
							coInfo = result.getDataObject(CompanyInfoData.class);
						}
					}

				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both the body invite button and the title bar's right button trigger the same invite.
		if (v.getId() == R.id.bt_invite_direct || v == sharedTitleView.getButtonStringRight())
			inviteDo();
	}

	private void inviteDo() {
		StringBuffer mailInviteBuffer = new StringBuffer();
		StringBuffer phoneInviteBuffer = new StringBuffer();
		for (int i = 0; i < inviteNum; i++) {
			View child = llInviteDirect.getChildAt(i);
			if (child != null) {
				EditTextWithClear et = (EditTextWithClear) child.findViewById(R.id.et_phonemail);
				if (et != null) {
					String etString = et.getInputText();
					if (StrUtil.notEmptyOrNull(etString)) {
						// Entries that RegexUtil accepts against "1 followed by ten digits" (e.g.
						// 13912345678) are treated as phone numbers and comma-joined.
						if (RegexUtil.matchString(etString, "^[1][\\d]{10}")) {// 手机
							if (phoneInviteBuffer.length() == 0)
								phoneInviteBuffer.append(etString);
							else {
								phoneInviteBuffer.append(",");
								phoneInviteBuffer.append(etString);
							}
						} else if (RegexUtil.matchString(etString, "\\w+\\@\\w+\\.(com|cn|com.cn|net|org|gov|gov.cn|edu|edu.cn)")) {// 邮箱
							if (mailInviteBuffer.length() == 0)
								mailInviteBuffer.append(etString);
							else {
								mailInviteBuffer.append(",");
								mailInviteBuffer.append(etString);
							}
						} else {
							// An invalid row shows a dialog but does not stop the loop, so valid
							// rows are still sent. Several bad rows produce several dialogs.
							DialogUtil.commonShowDialog(this, this.getString(R.string.tip_invite_illeage)).show();
						}
					}
				}
			}
		}
		// A successful email request finishes the activity; a failure shows a dialog.
		String invite = mailInviteBuffer.toString();
		if (StrUtil.notEmptyOrNull(invite)) {
			if (L.D)
				L.d(invite);

			ServiceParams params = new ServiceParams(EnumData.RequestType.INVITE_ENTERPRISE_CONTACT.order());
			params.put("inList", invite);

			UserService.getDataFromServer(true, params, new ServiceRequester(this) {

				@Override
				public void onResult(ResultEx result) {
					if (result.isSuccess()) {
						finish();
					} else
						DialogUtil.commonShowDialog(InviteDirectActivity.this, InviteDirectActivity.this.getString(R.string.tip_invite_failed))
								.show();
				}

			});

		}
		// The phone path runs independently of the email path, so one tap can trigger both.
		phoneInvite = phoneInviteBuffer.toString();
		if (StrUtil.notEmptyOrNull(phoneInvite)) {
			if (coInfo == null)
				L.toastShort("没有企业信息");
			else
				getInviteUrl();
		}
	}

	/**
	 * 获取邀请地址并发送短信邀请
	 */
	public void getInviteUrl() {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.GET_INVITE_URL.order());

		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					InviteUrlData data = result.getDataObject(InviteUrlData.class);
					if (data != null && StrUtil.notEmptyOrNull(data.getInviteUrl())) {
						String shareContent = SytevioApplication.getInstance().getLoginUser().getmName() + "邀请你加入“" + coInfo.getCoName()
								+ "”，点击加入 " + data.getInviteUrl() + " 【" + getString(R.string.app_name) + "】";

						Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
						sendIntent.setData(Uri.parse("smsto:" + phoneInvite));
						sendIntent.putExtra("sms_body", shareContent);
						startActivity(sendIntent);
					}
				}
			}
		});
	}

	/**
	 * Reports the page to the analytics agent. onPause below pairs with this call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
