package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stands in for Umeng analytics' AnalyticsConfig. The channel is read, as Umeng reads it, from the
 * application's UMENG_CHANNEL meta-data in the manifest; null when there is none.
 */
public class AnalyticsConfig {

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object channel = info.metaData.get("UMENG_CHANNEL");
			return channel == null ? null : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
