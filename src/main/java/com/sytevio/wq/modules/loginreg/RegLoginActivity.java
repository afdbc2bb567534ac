package com.sytevio.wq.modules.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.global.CoConfig;

/**
 * Landing screen offering login, registration and, unless CoConfig.private_server is set, a
 * server-switch row. It keeps a static reference to its newest instance so other screens, such as
 * the QQ login success path, can finish it. Each resume reports to Umeng analytics and calls
 * XUtil.initYun.
 */
public class RegLoginActivity extends Activity implements View.OnClickListener {

	Button btn_login, btn_reg;
	Intent intent;
	/**
	 * Overwritten by each onCreate; getInstance hands it to other screens so they can close this
	 * one.
	 */
	private static RegLoginActivity instance;
	private LinearLayout llChangeServer;

	public static RegLoginActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_login);
		instance = this;
		btn_login = (Button) findViewById(R.id.reg_login_btn_login);
		btn_reg = (Button) findViewById(R.id.reg_login_btn_reg);
		llChangeServer = (LinearLayout) findViewById(R.id.llChangeServer);
		ViewUtils.setImageRes((CommonImageView) findViewById(R.id.ic_icon), GlobalUtil.getIconRes(this));
		initMain();

	}

	private void initMain() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		llChangeServer.setOnClickListener(this);

		// A private server build hides the server-switch row; all other builds show it.
		if (CoConfig.private_server) {
			ViewUtils.hideViews(this, R.id.llChangeServer);
		} else {
			ViewUtils.showViews(this, R.id.llChangeServer);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reg_login_btn_login) {
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.reg_login_btn_reg) {
			intent = new Intent(this, RegActivity.class);
			// Registration is opened with type "1", while the QQ login path opens
			// RegSuccessActivity with type "4".
			intent.putExtra("type", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.llChangeServer) {
			XUtil.changeServer(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired, as done here and in onPause.
		MobclickAgent.onResume(this);
		XUtil.initYun(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
