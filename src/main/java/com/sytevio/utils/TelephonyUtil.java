package com.sytevio.utils;

/**
 * Phone id, and a guard against a button being pressed twice in a row.
 */
public class TelephonyUtil {

	/** Presses closer together than this (ms) count as a double click. */
	private static final long DOUBLE_CLICK_TIME = 800;

	private static long lastClickTime;

	public static String getIMEI() {
		return DeviceUtil.getIMEI();
	}

	/**
	 * True when the previous call was less than 800 ms ago; every call counts as a press.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < DOUBLE_CLICK_TIME;
		lastClickTime = now;
		return fast;
	}
}
