/*
 * Bind-card response whose only own field is the int password-set flag.
 */
package com.velnetor.walletlib.http.model;

public class BindCardModel extends BaseModel{

	public int isSetPwd;
}
