package com.sytevio.wq.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.loginreg.LoginActivity;

/**
 * The launcher, also opened after every login: with a stored login it goes on to the main screen,
 * without one to the login screen (where back leaves the app).
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		Intent intent;
		if (user != null && StrUtil.notEmptyOrNull(user.getMid())) {
			if (SytevioApplication.gMCoId == null) {
				SytevioApplication.setgMCoId(user.getCoId());
			}
			intent = new Intent(this, BottomMenuActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("canBack", false);
		}
		startActivity(intent);
		finish();
	}
}
