/*
 * One bank card entry, all strings; supported-bank lists fill only bankName and logo_url, while
 * charge and redeem account lists fill most of the other fields.
 */
package com.velnetor.walletlib.http.model;

public class AccountModel {
	public String bankCardNo;
	public String bankCardNoDesc;
	public String bankName;
	public String bankNo;
	public String cardHolder;
	public String createTime;
	public String id;
	public String identityNo;
	public String isCloud;

	public String isValiMobile ;
	public String mobileNo;
	public String mobileToken;
	public String partnerId;
	public String subPartnerId;
	public String userId;
	public String logo_url;

	public String payOrderlimit;
	public String color;

}
