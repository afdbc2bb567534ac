/*
 * Token response; userToken is filled from the key thirdToken, and the other fields from keys of
 * the same name.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 获取token返回model
 */
public class TokenModel extends BaseModel{

	public String userToken;
	public String webToken;
	public String maxLimitMoney;
}
