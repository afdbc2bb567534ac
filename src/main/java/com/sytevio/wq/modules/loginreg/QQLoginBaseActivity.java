/*
 * Drives a QQ login flow: qqLogin shows a loading dialog, creates the Tencent SDK instance and
 * starts login. The login callback records the openid, then updateUserInfo fetches the QQ profile,
 * getdUserInfo extracts a nickname with a "qquser" fallback, and qqRegBefore checks the openid
 * before qqReg sends a QQ_LOGIN request with device details. On a successful result it stores the
 * login way and openid in preferences, sets the logged-in user, routes by join status and creates
 * the local database tables. mTencent, open_id and qqLoginDlg are shared across these steps, and
 * onActivityResult must forward to mTencent so the SDK can deliver the login result.
 */
package com.sytevio.wq.modules.loginreg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TelephonyUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.DBHelper;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.work.punch.PunchUtil;

public class QQLoginBaseActivity extends SharedDetailTitleActivity {

	/**
	 * Created in qqLogin and reused by updateUserInfo and onActivityResult.
	 */
	private Tencent mTencent;
	private UserInfo mInfo;
	/**
	 * Filled from the login response; qqRegBefore stops the flow when it is empty.
	 */
	private String open_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	Dialog qqLoginDlg;

	/**
	 * The loading dialog shown here is dismissed when the flow ends.
	 */
	public void qqLogin() {
		qqLoginDlg = DialogUtil.commonLoadingDialog(this, "请稍后...");
		qqLoginDlg.show();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", SytevioApplication.ctx);
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				// open_id is only overwritten when the response carries a non-empty openid;
				// updateUserInfo runs either way.
				if (StrUtil.notEmptyOrNull(values.getString("openid"))) {
					try {
						open_id = values.getString("openid");
					} catch (JSONException e) {
						open_id = null;
						CheckedExceptionHandler.handleException(e);
					}
				}
				updateUserInfo();
			}
		};
		// The SDK returns its result through onActivityResult, which hands it to mTencent and then
		// to this listener.
		mTencent.login(this, "get_simple_userinfo", listener);
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// An invalid session ends the flow by dismissing the dialog without fetching the profile.
		if (mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					L.toastShort("获取QQ用户信息失败");
					// A profile fetch error still continues the flow, passing an empty response
					// instead of aborting.
					getdUserInfo("");
				}

				@Override
				public void onComplete(final Object response) {
					getdUserInfo(response);
				}

				@Override
				public void onCancel() {
					qqLoginDlg.dismiss();
				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		} else {
			qqLoginDlg.dismiss();
		}
	}

	private void getdUserInfo(Object obj) {
		if (obj != null) {
			// The SDK response object is turned back into text and reparsed with fastjson.
			JSONObject response = JSONObject.parseObject(obj.toString());
			if (response != null) {
				if (StrUtil.notEmptyOrNull(response.getString("nickname"))) {
					String nickname = null;
					try {
						nickname = response.getString("nickname");
					} catch (JSONException e) {
						nickname = null;
						CheckedExceptionHandler.handleException(e);
					}
					// Falls back to "qquser" when reading the nickname fails or gives an empty
					// value, as the else branch does when the field is missing.
					if (StrUtil.isEmptyOrNull(nickname))
						nickname = "qquser";
					qqRegBefore(nickname);
				} else {
					qqRegBefore("qquser");
				}
			}
		}
	}

	/**
	 * Parses the SDK response into a JSONObject for doComplete. Errors and cancels dismiss the
	 * loading dialog.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The SDK response is reparsed into a fastjson object before reaching the doComplete
			// hook.
			doComplete(JSONObject.parseObject(response.toString()));
		}

		/**
		 * No-op by default; qqLogin overrides it to capture the openid.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			qqLoginDlg.dismiss();
		}

		@Override
		public void onCancel() {
			qqLoginDlg.dismiss();
		}

	}

	void qqRegBefore(String nickname) {
		if (StrUtil.isEmptyOrNull(open_id)) {
			qqLoginDlg.dismiss();
			L.toastShort("QQ登录失败，请稍后再试");
		} else {
			qqReg(open_id, nickname);
		}
	}

	private void qqReg(final String open_id, final String name) {

		// The request carries the app version, device model, OS version, IMEI, the openid as
		// loginNo, the nickname as mName and an empty mFlag.
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.QQ_LOGIN.order(), "", "");

		serviceParams.put("wqVer", DeviceUtil.getVersionName(this));
		serviceParams.put("model", DeviceUtil.getDeviceModel());
		serviceParams.put("sysVer", DeviceUtil.getOSVersion());
		serviceParams.put("loginNo", open_id);
		serviceParams.put("mName", name);
		serviceParams.put("mFlag", "");
		serviceParams.put("mobileId", TelephonyUtil.getIMEI());

		/** 获取数据 */
		UserService.getDataFromServer(false, serviceParams, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {

					// 登陆方式
					WPfCommon.getInstance().put("login_way", EnumData.LoginWayTypeEnum.QQ.value());
					// QQ登录openID
					WPfCommon.getInstance().put("qq_login_open_id", open_id);

					/** 获取登录用户数据 */
					LoginUserData loginUser = result.getDataObject(LoginUserData.class);
					// 顺带把公司id一起记下
					SytevioApplication.setgMCoId(loginUser.getCoId());

					// 获取用户之后要把本地暂存的登陆账号删除
					WPfCommon.getInstance().remove("user_account");

					SytevioApplication.getInstance().setLoginUser(loginUser);

					// Join status "1" refreshes today's punch detail, opens WelcomeActivity and
					// finishes this screen and RegLoginActivity; "2" does the same without the
					// punch refresh; "3" flags a new registration and opens RegSuccessActivity
					// with type "4" while leaving this screen open. Any other status opens
					// nothing.
					if (loginUser.getJoinStatus().equals("1")) {
						PunchUtil.getInstance().getTodayDetail(true, null, true);
						Intent intent = new Intent(QQLoginBaseActivity.this, WelcomeActivity.class);
						startActivity(intent);
						QQLoginBaseActivity.this.finish();
						if (RegLoginActivity.getInstance() != null)
							RegLoginActivity.getInstance().finish();

					} else if (loginUser.getJoinStatus().equals("2")) {

						Intent intent = new Intent(QQLoginBaseActivity.this, WelcomeActivity.class);
						startActivity(intent);
						QQLoginBaseActivity.this.finish();
						if (RegLoginActivity.getInstance() != null)
							RegLoginActivity.getInstance().finish();

					} else if (loginUser.getJoinStatus().equals("3")) {

						WPfCommon.getInstance().put("key_new_reg", true);

						Intent intent = new Intent(QQLoginBaseActivity.this, RegSuccessActivity.class);
						intent.putExtra("type", "4");
						startActivity(intent);
					}

					// Tables are created after navigation has been started, and only then is the
					// dialog dismissed.
					DBHelper.createAllTable();
					qqLoginDlg.dismiss();
				}
			}

			@Override
			public void onError(Integer statusCode) {
				super.onError(statusCode);
				// A request error dismisses the dialog after the base class's own error handling.
				qqLoginDlg.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

}
