/*
 * Lets the user set a new password once their email has been verified, then records the new login
 * locally. onCreate reads the required "email" extra, shows it in a tip and wires the button.
 * onClick checks the trimmed input and calls newPwd, which sends an EMAIL_UPDATE_PWD request. On a
 * successful result the account and a further-hashed password are stored in WPfCommon, and
 * RegSuccessActivity is opened. The static instance is assigned in onCreate, so getInstance
 * returns the most recently created screen, or null before the first one.
 */
package com.sytevio.wq.modules.loginreg.email;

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
import com.sytevio.wq.modules.loginreg.RegSuccessActivity;

public class EmailNewPwdActivity extends SharedDetailTitleActivity implements
		View.OnClickListener {

	private static EmailNewPwdActivity instance;
	String email = "";
	Button btn_next;
	EditText et_new_pwd;
	TextView tv_tips;

	public static EmailNewPwdActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_new_pwd);
		sharedTitleView.initTopBanner("重置密码");

		// The launching intent must carry extras, because getExtras() is dereferenced directly; a
		// missing "email" key leaves email null and the tip shows "null".
		email = getIntent().getExtras().getString("email");

		btn_next = (Button) findViewById(R.id.new_pwd_btn_next);
		et_new_pwd = (EditText) findViewById(R.id.new_pwd_et_new_pwd);
		StrUtil.etSelectionLast(et_new_pwd);
		tv_tips = (TextView) findViewById(R.id.new_pwd_tv_tips);
		tv_tips.setText("你的邮箱:" + email + ", 验证成功!");
        StrUtil.etSelectionLast(et_new_pwd);
		this.initMain();
	}

	private void initMain() {
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.new_pwd_btn_next) {

			// The check uses the trimmed text, so a password needs at least six non-edge
			// characters: "  abc12 " trims to length 5 and shows the dialog, while "abc123" goes
			// on to newPwd; an empty field is caught by either test.
			if (StrUtil.isEmptyOrNull(et_new_pwd.getText().toString().trim())||(et_new_pwd.getText().toString().trim().length() < 6)) {
				DialogUtil.commonShowDialog(this,
						getString(R.string.pwd_too_short)).show();
			} else {
				newPwd();
			}
		}
	}

	private void newPwd() {
		ServiceParams para = new ServiceParams(
		        EnumData.RequestType.EMAIL_UPDATE_PWD.order(), "");
		para.put("email", email);
        String pwd = et_new_pwd.getText().toString().trim();
        // The trimmed plaintext is kept in a final local because pwd is reassigned to its hash on
        // the next line, and the anonymous callback can only capture final variables.
        final String plainPwd = pwd;

        pwd = MD5Util.md32(pwd);
		// The server receives md32 applied once to the trimmed password, never the plaintext.
		para.put("pwd", pwd);
		UserService
				.getDataFromServer(
						true,
						para,
						new ServiceRequester(this) {
							@Override
							public void onResult(ResultEx result) {
								if (result.isSuccess()) {
									WPfCommon.getInstance().put("user_account", email);
									// The stored password is md32 applied twice to the plaintext,
									// so it equals md32 of the value sent in the request, not that
									// value itself.
									WPfCommon.getInstance().put("user_pwd", MD5Util.md32(MD5Util.md32(plainPwd)));

									Intent intent = new Intent(
											EmailNewPwdActivity.this,
											RegSuccessActivity.class);
									intent.putExtra("type", "2");
									intent.putExtra("coName", "");
									// Only a successful result is handled in this callback; on
									// failure it does nothing and the user stays on this screen.
									EmailNewPwdActivity.this.startActivity(intent);

								}
							}
						});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These analytics calls are paired: onResume here and onPause below must both stay for
		// page-duration tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
