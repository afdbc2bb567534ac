package com.tencent.tauth;

/**
 * Stands in for the Tencent open SDK's IUiListener: the answer to a QQ sign-in or profile request.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
