package com.sytevio.utils.http.okgo.callback;

import com.sytevio.utils.L;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Listener of a download started with HttpUtil.download: progress, then the stored file or the
 * error. It is called by whoever handles the download's RefreshObjEvent (AttachService).
 */
public abstract class FileCallback {

	public FileCallback() {
	}

	/**
	 * @param currentSize  bytes stored so far
	 * @param totalSize    bytes in all (-1 when the server does not say)
	 * @param progress     currentSize / totalSize, 0 to 1
	 * @param networkSpeed bytes per second
	 */
	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	public abstract void onSuccess(File file);

	/**
	 * call and response are null when the failure did not come with them.
	 */
	public void onError(Call call, Response response, Exception e) {
		if (e != null) {
			L.e("download failed: " + e);
		}
	}
}
