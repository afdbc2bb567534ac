package com.velnetor.walletlib.http.model;

import java.io.Serializable;

/**
 * Status part of every wallet response. Serializable, because screens hand models on in intents.
 */
public class BaseModel implements Serializable {
	//返回信息
	public String respmsg;
	//返回码 "0000" 表示成功
	public String respstat;

	public boolean isSuccess() {
		return "0000".equals(respstat);
	}
}
