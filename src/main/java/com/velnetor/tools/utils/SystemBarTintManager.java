package com.velnetor.tools.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Colours the status bar (the part of the OSS SystemBarTint the SDK uses).
 */
public class SystemBarTintManager {

	private final Window window;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintColor(int color) {
		if (enabled) {
			window.setStatusBarColor(color);
		}
	}
}
