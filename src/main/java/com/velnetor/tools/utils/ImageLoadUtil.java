/*
 * Shows an image from a URL in an ImageView through Universal Image Loader's shared loader,
 * setting that loader up on first use.
 */
package com.velnetor.tools.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a bank logo or avatar from its URL with Universal Image Loader.
 */
public class ImageLoadUtil {

	private static ImageLoadUtil instance = new ImageLoadUtil();

	private ImageLoadUtil() {
	}

	public static ImageLoadUtil getInstance() {
		return instance;
	}

	public void loadImage(ImageView imageView, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Default settings on the application context, so the loader holds no screen.
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		loader.displayImage(url, imageView);
	}
}
