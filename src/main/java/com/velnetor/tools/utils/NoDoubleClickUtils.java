package com.velnetor.tools.utils;

/**
 * Drops a second tap that comes within 800 ms of the previous one.
 */
public class NoDoubleClickUtils {

	private static final int SPACE_TIME = 800;
	private static long lastClickTime = 0;

	public synchronized static boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		boolean isDouble = lastClickTime > 0 && now - lastClickTime < SPACE_TIME;
		if (!isDouble) {
			lastClickTime = now;
		}
		return isDouble;
	}
}
