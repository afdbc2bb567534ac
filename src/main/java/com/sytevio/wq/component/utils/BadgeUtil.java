package com.sytevio.wq.component.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面角标: the launcher badge of the app icon.
 */
public class BadgeUtil {

	public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

	/** Sets the badge count (0 clears it) through the launcher badge broadcast. */
	public static void setBadgeCount(Context ctx, int count) {
		Intent intent = new Intent(ACTION_BADGE);
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", ctx.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClass(ctx));
		ctx.sendBroadcast(intent);
	}

	/** Clears the badge (the user has seen the messages). */
	public static void resetBadgeCount(Context ctx) {
		setBadgeCount(ctx, 0);
	}

	private static String launcherClass(Context ctx) {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (launch != null && launch.getComponent() != null) {
			return launch.getComponent().getClassName();
		}
		return "";
	}
}
