/*
 * Password-check response whose only own field, valiToken, is copied from the same key.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 校验支付密码返回valiToken
 */
public class CheckPwdModel extends BaseModel{

	public String valiToken;
}
