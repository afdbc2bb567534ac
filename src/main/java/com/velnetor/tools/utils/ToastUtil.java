package com.velnetor.tools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. showToast replaces a message that is still showing; showNoWaitToast shows at once.
 */
public class ToastUtil {

	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showNoWaitToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
