/*
 * Converts dp to pixels and reads the screen width in pixels.
 */
package com.velnetor.tools.utils;

import android.content.Context;

public class ScreenUtil {

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
