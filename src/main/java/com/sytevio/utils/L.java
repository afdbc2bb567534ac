package com.sytevio.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sytevio.data.UtilApplication;

/**
 * Logging under one tag, and short or long toasts shown on the main thread from any thread.
 */
public class L {

	/** Debug switch: extra logging is written only while it is true. */
	public static boolean D = false;

	public static final String TAG = "sytevio";

	private static Handler mainHandler;

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void toastShort(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public static void toastShort(int resId) {
		toast(getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastLong(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public static void toastLong(int resId) {
		toast(getString(resId), Toast.LENGTH_LONG);
	}

	private static String getString(int resId) {
		if (UtilApplication.ctx == null) {
			return null;
		}
		return UtilApplication.ctx.getString(resId);
	}

	/**
	 * Nothing is shown without an application context or without text.
	 */
	private static void toast(final String msg, final int duration) {
		if (UtilApplication.ctx == null || msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(UtilApplication.ctx, msg, duration).show();
			return;
		}
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UtilApplication.ctx, msg, duration).show();
			}
		});
	}
}
