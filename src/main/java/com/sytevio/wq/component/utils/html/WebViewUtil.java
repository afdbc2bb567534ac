package com.sytevio.wq.component.utils.html;

import android.content.Context;

/**
 * Holds the page fetch of a "share link" screen so leaving the screen can drop it: a dropped
 * fetch reports nothing.
 */
public class WebViewUtil {

	private static WebViewUtil instance;

	private int generation = 0;

	public static synchronized WebViewUtil getInstanse(Context ctx) {
		if (instance == null) {
			instance = new WebViewUtil();
		}
		return instance;
	}

	/** A new fetch starts; the returned number identifies it. */
	synchronized int begin() {
		return ++generation;
	}

	/** Whether the fetch is still wanted. */
	synchronized boolean isCurrent(int fetch) {
		return fetch == generation;
	}

	/** Drops the running fetch. */
	public synchronized void removeWebView() {
		generation++;
	}
}
