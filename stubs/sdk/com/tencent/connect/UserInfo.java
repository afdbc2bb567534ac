package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stands in for the Tencent open SDK's UserInfo (the QQ profile of the signed-in user). Without a
 * session there is no profile to read: getUserInfo answers onError on the main thread.
 */
public class UserInfo {

	private final QQToken token;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "未登录", null));
			}
		});
	}
}
