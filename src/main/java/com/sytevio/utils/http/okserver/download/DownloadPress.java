/*
 * Record of one download task, filled in by DownloadManager on its worker thread and read by
 * whoever receives the events that carry it. Setters are package-private, so only classes in this
 * package change the record, while getters are public.
 */
package com.sytevio.utils.http.okserver.download;

import com.sytevio.data.UtilData;
import com.sytevio.utils.http.okgo.callback.FileCallback;

/**
 * State of one download task, posted with each change as a RefreshObjEvent of type -12. State is
 * one of DownloadManager.NONE, WAITING, DOWNLOADING, PAUSE, FINISH and ERROR (0 to 5).
 */
public class DownloadPress extends UtilData {

	private static final long serialVersionUID = 1L;

	private String url;
	private String targetPath;
	private String tag;
	private int state = DownloadManager.NONE;
	/**
	 * -1 means not known; DownloadManager sets it from the response length, which may also be -1,
	 * and on finish replaces a negative value with the bytes read.
	 */
	private long totalLength = -1;
	private long downloadLength;
	/**
	 * Fraction from 0 to 1, left at 0 while the total is unknown and set to 1 on finish.
	 */
	private float progress;
	private long networkSpeed;
	private String errorMsg;
	/**
	 * Kept alongside errorMsg, which is only this exception's message.
	 */
	private Exception e;
	/**
	 * Transient, so serializing the record leaves the callback out.
	 */
	private transient FileCallback listener;

	public DownloadPress(String url, String targetPath, String tag, FileCallback listener) {
		this.url = url;
		this.targetPath = targetPath;
		this.tag = tag;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getTag() {
		return tag;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	public long getTotalLength() {
		return totalLength;
	}

	void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public float getProgress() {
		return progress;
	}

	void setProgress(float progress) {
		this.progress = progress;
	}

	public long getNetworkSpeed() {
		return networkSpeed;
	}

	void setNetworkSpeed(long networkSpeed) {
		this.networkSpeed = networkSpeed;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Exception getE() {
		return e;
	}

	void setError(String errorMsg, Exception e) {
		this.errorMsg = errorMsg;
		this.e = e;
	}

	public FileCallback getListener() {
		return listener;
	}

	/**
	 * addTask uses this to swap the callback when a task with the same tag is still waiting or
	 * running.
	 */
	void setListener(FileCallback listener) {
		this.listener = listener;
	}
}
