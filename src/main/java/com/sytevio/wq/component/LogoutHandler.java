package com.sytevio.wq.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

import java.util.List;

/**
 * The notes the main screen shows when a push said this account logged in on another device
 * (isLogout) or this member was removed from the current company (isLev).
 */
public class LogoutHandler {

	/** Screens opened by name: every base screen holds this handler, the screens themselves come later. */
	static final String LOGIN_SCREEN = "com.sytevio.wq.modules.loginreg.LoginActivity";
	static final String START_SCREEN = "com.sytevio.wq.modules.WelcomeActivity";

	private final Activity ctx;
	private AlertDialog logoutDialog;
	private AlertDialog leaveDialog;

	public LogoutHandler(Activity ctx) {
		this.ctx = ctx;
	}

	/** Logged in elsewhere: the login is dropped and the login screen opens. */
	public void showLogoutDialog() {
		if (logoutDialog != null && logoutDialog.isShowing()) {
			return;
		}
		logoutDialog = new AlertDialog.Builder(ctx).setTitle("下线通知").setMessage("您的账号已在其他设备登录，请重新登录")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SytevioApplication.getInstance().resetAppData();
						Intent intent = new Intent();
						intent.setClassName(ctx, LOGIN_SCREEN);
						intent.putExtra("canBack", false);
						ctx.startActivity(intent);
						ctx.finish();
					}
				}).create();
		logoutDialog.show();
	}

	/** Removed from the current company: the app goes on in the next company, if any. */
	public void showLeaveDialog() {
		if (leaveDialog != null && leaveDialog.isShowing()) {
			return;
		}
		leaveDialog = new AlertDialog.Builder(ctx).setTitle("提示").setMessage("您已离开当前企业")
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SytevioApplication.isLev = false;
						SytevioApplication app = SytevioApplication.getInstance();
						String coId = SytevioApplication.getgMCoId();
						List<CompanyInfoData> cos = app.getCos();
						if (cos != null) {
							for (CompanyInfoData co : cos) {
								if (co.getCoId() != null && co.getCoId().equals(coId)) {
									app.removeCo(co);
									break;
								}
							}
						}
						cos = app.getCos();
						SytevioApplication.setgMCoId(cos != null && !cos.isEmpty() ? cos.get(0).getCoId() : null);
						Intent intent = new Intent();
						intent.setClassName(ctx, START_SCREEN);
						ctx.startActivity(intent);
						ctx.finish();
					}
				}).create();
		leaveDialog.show();
	}
}
