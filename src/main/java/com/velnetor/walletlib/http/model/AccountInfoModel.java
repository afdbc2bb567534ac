/*
 * Account-info response holding real name, identity number, and int authentication and
 * password-set flags.
 */
package com.velnetor.walletlib.http.model;

public class AccountInfoModel extends BaseModel{

	public String realName;
	public String identityNo;
	public int isAuthentication;
	public int isSetPwd;
}
