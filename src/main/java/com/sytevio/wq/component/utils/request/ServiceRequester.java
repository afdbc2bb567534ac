package com.sytevio.wq.component.utils.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.http.core.RequestCallBack;
import com.sytevio.wq.data.EnumData;

/**
 * The answer side of one request. Callers override {@link #onResult(ResultEx)} (called for a
 * successful reply), and where they need to {@link #onError(Integer)} (the default shows the error)
 * or {@link #onErrorMsg(Integer, String)} (the server's code with its message; the default shows the
 * message and hands the code on to onError). Uploads report progress through
 * {@link #upProgress(long, long, float, long)}.
 * <p>
 * The id tags the request: callers compare it to tell their replies apart, and the cached variant of
 * {@link UserService#getDataFromServer(boolean, ServiceParams, boolean, ServiceRequester)} keys its
 * cache by it ({@link #getReqCache()}).
 */
public class ServiceRequester extends RequestCallBack<ResultEx> {

	private static final Map<String, ResultEx> reqCache = Collections.synchronizedMap(new HashMap<String, ResultEx>());

	/** Private: the anonymous subclasses live in screens whose own fields are often named ctx. */
	private Context reqCtx;
	private String id;
	/**
	 * Set while the server's own message is being shown, so no onError (this one's, or that of a
	 * requester it hands the code on to) shows a second text.
	 */
	private static boolean msgShown;

	public ServiceRequester() {
	}

	public ServiceRequester(Context ctx) {
		this.reqCtx = ctx;
	}

	public ServiceRequester(String id) {
		this.id = id;
	}

	public ServiceRequester(Context ctx, String id) {
		this.reqCtx = ctx;
		this.id = id;
	}

	/** Replies kept by request id for the cached requests. */
	public static Map<String, ResultEx> getReqCache() {
		return reqCache;
	}

	/** The screen or service the request was made for (the wait dialog shows on it). */
	public Context getRequesterContext() {
		return reqCtx;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** A successful reply. */
	public void onResult(ResultEx resultEx) {
	}

	/** An error code from the server or the client side (EnumData.ErrorCodeType): shown as text. */
	public void onError(Integer errCode) {
		if (msgShown) {
			return;
		}
		String text = null;
		if (errCode != null) {
			EnumData.ErrorCodeType type = EnumData.ErrorCodeType.valueOf(errCode.intValue());
			if (type != null) {
				text = type.strName();
			}
		}
		if (text == null) {
			text = EnumData.ErrorCodeType.SERVER_ERROR.strName() + "(" + errCode + ")";
		}
		L.toastShort(text);
	}

	/** The server's error code with its message: the message is shown, then onError has the code. */
	public void onErrorMsg(Integer errCode, String errMsg) {
		if (StrUtil.notEmptyOrNull(errMsg)) {
			L.toastShort(errMsg);
			msgShown = true;
		}
		try {
			onError(errCode);
		} finally {
			msgShown = false;
		}
	}

	/** Upload progress. */
	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	@Override
	public void onLoading(long total, long current) {
		upProgress(current, total, total > 0 ? (float) current / total : 0f, 0);
	}

	/** Hands a reply on: a success to onResult, an error code with its message to onErrorMsg. */
	@Override
	public void onSuccess(ResultEx resultEx) {
		if (resultEx.isSuccess()) {
			onResult(resultEx);
		} else {
			onErrorMsg(resultEx.getRet(), resultEx.getMsg());
		}
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		if (L.D && t != null) {
			L.e("request failed: " + t);
		}
		onError(EnumData.ErrorCodeType.CLIENT_NOT_CONNECT.order());
	}
}
