package com.sytevio.utils.http.core;

/**
 * Answer of an HttpUtil request, called on the main thread: progress while the body is sent or
 * received, then either the result or the failure with its message.
 */
public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/**
	 * @param total   bytes to move in all (0 when not known)
	 * @param current bytes moved so far
	 */
	public void onLoading(long total, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
