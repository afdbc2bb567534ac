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

	/** The main screen (tabs) a stored login goes on to. */
	public static final String MAIN_SCREEN = "com.sytevio.wq.modules.BottomMenuActivity";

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
			// by name: the launcher builds and starts whatever of the main screen is in the build
			intent = new Intent();
			intent.setClassName(this, MAIN_SCREEN);
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("canBack", false);
		}
		startActivity(intent);
		finish();
	}
}
