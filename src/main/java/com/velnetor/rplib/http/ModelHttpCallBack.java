/*
 * Turns a raw HTTP response string into the callback's type T and passes it to onSuccess through
 * ThreadUtil.runMainThread. If T is String, the text is passed as is. Any other class is parsed by
 * JsonManager.fromJson, which gives null for empty text or an unhandled class.
 */
package com.velnetor.rplib.http;

import com.velnetor.rplib.manager.JsonManager;
import com.velnetor.tools.http.HttpCallBack;
import com.velnetor.tools.utils.ThreadUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ModelHttpCallBack<T> implements HttpCallBack<T> {

    @Override
    public void onSuccess(T response) {

    }

    @Override
    public void parseNetworkResponse(String response) {
        // 获取泛型的class类型
        Type type = getClass().getGenericSuperclass();
        // The direct superclass must carry a concrete type argument, as in new
        // ModelHttpCallBack<TokenModel>() {}; otherwise these casts fail.
        ParameterizedType pType = (ParameterizedType) type;
        Class<T> clz = (Class<T>) pType.getActualTypeArguments()[0];
        if (clz == String.class) {
            ThreadUtil.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    ModelHttpCallBack.this.onSuccess((T) response);
                }
            });
        } else {
            final T t = JsonManager.getInstance().fromJson(response, clz);
            ThreadUtil.getInstance().runMainThread(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        }

    }
}
