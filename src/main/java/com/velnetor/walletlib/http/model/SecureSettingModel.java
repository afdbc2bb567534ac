/*
 * Security-settings response of four int flags, each 0 when its key is missing.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 安全设置返回model
 */
public class SecureSettingModel extends BaseModel{

	public int isSetPwd;
	public int isAuthentication;
	public int hasBankCard;
	public int isCompleteInfo;
}
