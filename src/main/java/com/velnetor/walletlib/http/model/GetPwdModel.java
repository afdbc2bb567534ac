/*
 * Response with a single mobileToken string, copied from the same key.
 */
package com.velnetor.walletlib.http.model;

public class GetPwdModel extends BaseModel {

	public String mobileToken;
}
