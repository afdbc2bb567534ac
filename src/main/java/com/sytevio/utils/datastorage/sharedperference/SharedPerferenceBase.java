package com.sytevio.utils.datastorage.sharedperference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytevio.data.UtilApplication;

/**
 * Base of the static preference stores: opens a named private store with the application
 * context and reads or writes one value per call.
 */
public class SharedPerferenceBase {

	/** The private store of that name; null while there is no application context. */
	public static SharedPreferences getPreferences(String name) {
		if (UtilApplication.ctx == null) {
			return null;
		}
		return UtilApplication.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putInt(SharedPreferences sp, String key, Integer value) {
		sp.edit().putInt(key, value).commit();
	}

	public static Integer getInt(SharedPreferences sp, String key, Integer defValue) {
		return sp.getInt(key, defValue);
	}

	public static void putBoolean(SharedPreferences sp, String key, Boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static Boolean getBoolean(SharedPreferences sp, String key, Boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void putString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static String getString(SharedPreferences sp, String key, String defValue) {
		return sp.getString(key, defValue);
	}
}
