package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stands in for Xiaomi push's MiPushClient. setAlias asks Xiaomi's cloud to address this device by
 * the alias; its answer would go to a Xiaomi message receiver, which the app does not have, and
 * there is no Xiaomi cloud here, so the call goes nowhere.
 */
public class MiPushClient {

	public static void setAlias(Context context, String alias, String category) {
	}
}
