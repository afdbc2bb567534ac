package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * Stands in for the Tencent open SDK's Tencent (QQ sign-in). No QQ client or QQ sign-in page can be
 * reached here, so login answers onError on the main thread and the session never becomes valid;
 * no user is ever made up.
 */
public class Tencent {

	private final QQToken token;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ登录不可用", null));
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** The QQ sign-in screen would answer here; none is ever opened, so there is nothing to hand on. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
