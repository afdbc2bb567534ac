package com.sytevio.wq.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Progress of attachment transfers, as the upload ("com.sytevio.wq.UploadCountService") and
 * download ("com.sytevio.wq.DownloadCountService") broadcasts report it; screens override the
 * kind they show.
 */
public class AttachMsgReceiver extends BroadcastReceiver {

	public static final String ACTION_UPLOAD = "com.sytevio.wq.UploadCountService";
	public static final String ACTION_DOWNLOAD = "com.sytevio.wq.DownloadCountService";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (ACTION_UPLOAD.equals(intent.getAction())) {
			uploadCountReceived(intent);
		} else if (ACTION_DOWNLOAD.equals(intent.getAction())) {
			downloadCountReceived(intent);
		}
	}

	/**
	 * Upload progress: extra "upload_data" (PercentData).
	 */
	public void uploadCountReceived(Intent intent) {
	}

	/**
	 * Download progress: extras "download_id", "download_percent", "download_complete",
	 * "download_file".
	 */
	public void downloadCountReceived(Intent intent) {
	}

}
