package com.umeng.socialize.media;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stands in for Umeng social's UMImage: an image to share, given as a bitmap, a local file or a URL.
 * It only keeps what it was made from.
 */
public class UMImage {

	private Bitmap bitmap;
	private File file;
	private String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
