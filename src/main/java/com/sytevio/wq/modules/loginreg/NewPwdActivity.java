/*
 * Sets a new password after a phone number has been verified. The phone number comes from the
 * launching intent and is shown in the tip. The new password must be at least six characters after
 * trimming, and a successful request opens the success screen with type "2". The account and the
 * hashed password are written to preferences before the request is sent.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.MD5Util;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPfCommon;

/**
 * 重置密码
 */
public class NewPwdActivity extends SharedDetailTitleActivity implements View.OnClickListener {
	Button btn_next;
	EditText et_new_pwd;
	TextView tv_tips;
	String phoneNumber  = "";

	private static NewPwdActivity instance;

	public static NewPwdActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_new_pwd);

		sharedTitleView.initTopBanner("重置密码");

		// The intent must carry extras; the number is shown in the tip and sent as "phoneNo".
		phoneNumber = getIntent().getExtras().getString("phoneNumber");
		
		btn_next = (Button) findViewById(R.id.new_pwd_btn_next);
		et_new_pwd = (EditText) findViewById(R.id.new_pwd_et_new_pwd);

		StrUtil.etSelectionLast(et_new_pwd);
		tv_tips = (TextView) findViewById(R.id.new_pwd_tv_tips);
		tv_tips.setText("你的手机号:" + phoneNumber + ", 验证成功!");
		StrUtil.etSelectionLast(et_new_pwd);
		initMain();

	}

	private void initMain() {
		btn_next.setOnClickListener(this);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.new_pwd_btn_next) {
			// The trimmed length decides: "12345" shows the too-short dialog, while "123456" sends
			// the request.
			if (!StrUtil.isEmptyOrNull(et_new_pwd.getText().toString().trim())
					&& et_new_pwd.getText().toString().trim().length() >= 6) {
				newPwd();
			} else {
				DialogUtil.commonShowDialog(this, getString(R.string.pwd_too_short)).show();
			}
		}
	}

	private void newPwd() {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.SET_NEW_PWD.order(), "");
		serviceParams.put("phoneNo", phoneNumber);

		String pwd = et_new_pwd.getText().toString().trim();
		// Both preferences are written before the request, so they hold the new values whether or
		// not the server accepts them; the stored password is MD5-hashed twice.
		WPfCommon.getInstance().put("user_account", phoneNumber);
		WPfCommon.getInstance().put("user_pwd", MD5Util.md32(MD5Util.md32(pwd)));
		// The request carries a single MD5 hash of the trimmed text.
		pwd = MD5Util.md32(pwd);
		
		serviceParams.put("pwd", pwd);
		UserService.getDataFromServer(true, serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {

					Intent intent = new Intent(NewPwdActivity.this, RegSuccessActivity.class);
					// Type "2" and an empty coName are passed to RegSuccessActivity, where company
					// creation passes "3" and a name.
					intent.putExtra("type", "2");
					intent.putExtra("coName", "");
					startActivity(intent);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
