package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for Umeng analytics' MobclickAgent (page sessions and error reports sent to Umeng's
 * cloud). There is no analytics cloud here: page sessions are not counted, and a reported error
 * goes to the log only.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** Start of a page session; nothing is counted. */
	public static void onResume(Context context) {
	}

	/** End of a page session; nothing is counted. */
	public static void onPause(Context context) {
	}

	/** An error the app reports by hand; written to the log instead of the cloud. */
	public static void reportError(Context context, String error) {
		Log.e(TAG, error);
	}
}
