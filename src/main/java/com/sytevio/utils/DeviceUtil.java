package com.sytevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sytevio.data.UtilApplication;
import com.sytevio.utils.exception.CheckedExceptionHandler;

/**
 * Facts about the device (screen, model, versions, ids) and the phone and SMS screens.
 */
public class DeviceUtil {

	public static float getDeviceDensity() {
		return UtilApplication.ctx.getResources().getDisplayMetrics().density;
	}

	/** Screen height in pixels. */
	public static int getDeviceHeight() {
		return UtilApplication.ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** Screen width in pixels. */
	public static int getDeviceWidth() {
		return UtilApplication.ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** Android version, e.g. "10". */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** versionName of the app, "" when it cannot be read. */
	public static String getVersionName(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			CheckedExceptionHandler.handleException(e);
			return "";
		}
	}

	public static String getIMEI() {
		return getIMEI(UtilApplication.ctx);
	}

	/**
	 * The phone's device id; where the system withholds it (no permission, newer Android) the
	 * ANDROID_ID stands in, so the value still names this device.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context ctx) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** The Wi-Fi MAC address the system reports, "" when there is none. */
	public static String getMac(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** Opens the dialer with the number filled in. */
	public static void goCallUI(Activity ctx, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		ctx.startActivity(intent);
	}

	/** Opens a new SMS to the number. */
	public static void sms(Activity ctx, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		ctx.startActivity(intent);
	}
}
