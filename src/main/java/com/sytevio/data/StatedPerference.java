package com.sytevio.data;

import android.content.SharedPreferences;

import com.sytevio.utils.datastorage.sharedperference.SharedPerferenceBase;

/**
 * The stored sign-in state: how the user signed in, the QQ open id, the user and the companies,
 * each as text. Logging out writes them empty.
 */
public class StatedPerference extends SharedPerferenceBase {

	private static final String STATED_PREFERENCE = "stated_preference";

	enum Key {
		login_way, // 登录方式
		qq_login_open_id, // QQ登录的openid
		user_info, // 登录用户信息
		co_infos // 公司信息
	}

	private static SharedPreferences getSharedPreferences() {
		return getPreferences(STATED_PREFERENCE);
	}

	public static void setLoginWay(int loginWay) {
		putInt(getSharedPreferences(), Key.login_way.toString(), loginWay);
	}

	public static void setQqLoginOpenId(String openId) {
		putString(getSharedPreferences(), Key.qq_login_open_id.toString(), openId);
	}

	public static void setUserInfo(String userInfo) {
		putString(getSharedPreferences(), Key.user_info.toString(), userInfo);
	}

	public static void setCoInfos(String coInfos) {
		putString(getSharedPreferences(), Key.co_infos.toString(), coInfos);
	}
}
