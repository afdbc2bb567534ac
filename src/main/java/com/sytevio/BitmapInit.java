package com.sytevio;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State shared by the picture code: measured cell sizes of shown pictures, the masked chat
 * pictures drawn so far, and the addresses that failed to load (not asked for again until
 * cleared).
 */
public class BitmapInit {

	private static BitmapInit instance;

	private final Map<String, Point> cellPoint = Collections.synchronizedMap(new HashMap<String, Point>());

	private final Map<String, Bitmap> maskImages = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private final List<String> errList = new CopyOnWriteArrayList<String>();

	public static synchronized BitmapInit getInstance() {
		if (instance == null) {
			instance = new BitmapInit();
		}
		return instance;
	}

	/** Cell size of a shown picture, keyed by its path or cache key. */
	public Map<String, Point> getCellPoint() {
		return cellPoint;
	}

	/** Chat pictures already cut to their bubble mask, keyed by picture key. */
	public Map<String, Bitmap> getMaskImages() {
		return maskImages;
	}

	/** Picture addresses whose loading failed. */
	public List<String> getErrList() {
		return errList;
	}
}
