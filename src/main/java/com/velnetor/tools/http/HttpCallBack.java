package com.velnetor.tools.http;

/**
 * Callback of an asynchronous request: parseNetworkResponse receives the raw body on the
 * worker thread; onSuccess/onFail run on the main thread.
 */
public interface HttpCallBack<T> {

	void onSuccess(T response);

	void onFail(String result);

	void parseNetworkResponse(String response);
}
