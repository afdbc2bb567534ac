package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stands in for Umeng social's UMShareAPI (sign-in through the QQ or WeChat client). No platform
 * client can be reached here, so a profile request fails the way it does when the client is not
 * installed: the listener gets onError on the main thread, never a user.
 */
public class UMShareAPI {

	/** Umeng's action code for a profile request, handed back to the listener. */
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, ACTION_GET_PROFILE, new Throwable("没有安装应用"));
			}
		});
	}

	/**
	 * The platform's sign-in screen would answer here; none is ever opened, so there is nothing to
	 * hand on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
