package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for Umeng social's WeChat callback activity, which WeChat opens with its answer. The
 * answer would be handed to UMShareAPI; no WeChat request is ever pending in the stand-in, so the
 * screen just closes, as the SDK's does after handing on.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
