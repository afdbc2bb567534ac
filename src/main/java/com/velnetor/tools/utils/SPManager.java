/*
 * Reads and writes strings and ints in one private preferences file named by SP_NAME, through a
 * single shared instance.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file (partner_name, isHasPwd).
 */
public class SPManager {

	private static final String SP_NAME = "jrmf_sdk";
	private static SPManager instance = new SPManager();

	private SPManager() {
	}

	public static SPManager getInstance() {
		return instance;
	}

	private SharedPreferences sp(Context context) {
		// The application context keeps no screen alive and gives the same file from any caller.
		return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public void putString(Context context, String key, String value) {
		// apply writes to disk later, but a read right after already sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}
}
