package com.sytevio.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sytevio.utils.http.core.RequestCallBack;

/**
 * Base of the picture senders: the app subclass uploads a picture under a request type.
 */
public abstract class PhotoUtil {

	protected Activity ctx;

	public PhotoUtil(Activity ctx) {
		this.ctx = ctx;
	}

	/**
	 * Sends the bitmap as request type iScope; the answer goes to requester.
	 */
	public abstract void upLoadBitmap(boolean showDialog, Bitmap bitmap, Integer iScope, RequestCallBack<?> requester);
}
