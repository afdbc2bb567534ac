package com.sytevio.data;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import com.sytevio.BitmapInit;

import java.util.Map;

/**
 * Base application of the utils layer: keeps the application context in {@link #ctx} for the
 * static helpers (toasts, preferences, files), and gives the measured picture cell sizes.
 */
public class UtilApplication extends Application {

	public static Context ctx;

	private static UtilApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ctx = getApplicationContext();
	}

	public static UtilApplication getInstance() {
		return instance;
	}

	/** Cell size of a shown picture, keyed by its path or cache key (the map BitmapInit keeps). */
	public Map<String, Point> getCellPoint() {
		return BitmapInit.getInstance().getCellPoint();
	}
}
