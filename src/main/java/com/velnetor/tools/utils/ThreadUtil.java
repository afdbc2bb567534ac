package com.velnetor.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	private static ThreadUtil instance = new ThreadUtil();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ThreadUtil() {
	}

	public static ThreadUtil getInstance() {
		return instance;
	}

	/** Runs the task on the main thread (right away when already there). */
	public void runMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
