package com.velnetor.tools;

import android.content.Context;

/**
 * 红包/钱包 SDK 的初始化入口：保存应用 Context 和服务商的根地址。
 * The base URL must be set before the first request, because rplib's ConstantUtil reads it once.
 */
public class JrmfClient {

	private static Context appContext;
	private static String baseUrl = "";
	private static boolean isTintStatusBar = false;

	/**
	 * @param context any context; its application context is kept
	 * @param url     the provider's root address, e.g. http://host:port/ (a missing trailing "/" is added)
	 */
	public static void init(Context context, String url) {
		appContext = context.getApplicationContext();
		if (url != null && !url.endsWith("/")) {
			url = url + "/";
		}
		baseUrl = url;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static boolean getIsTintStatusBar() {
		return isTintStatusBar;
	}
}
