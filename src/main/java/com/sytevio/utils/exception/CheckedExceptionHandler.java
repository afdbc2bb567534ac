package com.sytevio.utils.exception;

import android.util.Log;

import com.sytevio.utils.L;

/**
 * Where caught exceptions go: they are logged with their stack trace and not rethrown.
 */
public class CheckedExceptionHandler {

	public static void handleException(Throwable e) {
		if (e == null) {
			return;
		}
		L.e(Log.getStackTraceString(e));
	}
}
