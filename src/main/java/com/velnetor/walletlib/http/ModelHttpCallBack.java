package com.velnetor.walletlib.http;

import com.velnetor.tools.http.HttpCallBack;
import com.velnetor.tools.utils.ThreadUtil;
import com.velnetor.walletlib.manager.JsonManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the response into T with walletlib's JsonManager and hands it to onSuccess on the main
 * thread (null when it does not parse).
 */
public abstract class ModelHttpCallBack<T> implements HttpCallBack<T> {

	@Override
	public void onSuccess(T response) {

	}

	@Override
	public void parseNetworkResponse(String response) {
		// 获取泛型的class类型; needs a subclass that fixes T, e.g. new ModelHttpCallBack<WalletModel>(){}
		Type type = getClass().getGenericSuperclass();
		ParameterizedType pType = (ParameterizedType) type;
		@SuppressWarnings("unchecked")
		Class<T> clz = (Class<T>) pType.getActualTypeArguments()[0];
		final T t = JsonManager.getInstance().fromJson(response, clz);
		ThreadUtil.getInstance().runMainThread(new Runnable() {
			@Override
			public void run() {
				onSuccess(t);
			}
		});
	}
}
