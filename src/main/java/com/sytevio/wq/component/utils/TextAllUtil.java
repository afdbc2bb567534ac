package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 全局字体大小: the user's font size (a scale of the normal size) applies to every screen.
 */
public class TextAllUtil {

	/** Applies the font scale to the app's resources (1 = normal). */
	public static void scaleTextSize(Activity ctx, float scale) {
		if (scale <= 0) {
			scale = 1f;
		}
		Resources res = ctx.getApplication() != null ? ctx.getApplication().getResources() : ctx.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.fontScale = scale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		Resources own = ctx.getResources();
		if (own != res) {
			Configuration ownConfig = new Configuration(own.getConfiguration());
			ownConfig.fontScale = scale;
			own.updateConfiguration(ownConfig, own.getDisplayMetrics());
		}
	}
}
