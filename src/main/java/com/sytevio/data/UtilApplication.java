package com.sytevio.data;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Base application of the utils layer: keeps the application context in {@link #ctx} for the
 * static helpers (toasts, preferences, files) and a cache of measured picture cell sizes.
 */
public class UtilApplication extends Application {

	public static Context ctx;

	private static UtilApplication instance;

	/** Cell size of a shown picture, keyed by its path or cache key. */
	private Map<String, Point> cellPoint;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ctx = getApplicationContext();
	}

	public static UtilApplication getInstance() {
		return instance;
	}

	public Map<String, Point> getCellPoint() {
		if (cellPoint == null) {
			cellPoint = new HashMap<String, Point>();
		}
		return cellPoint;
	}
}
