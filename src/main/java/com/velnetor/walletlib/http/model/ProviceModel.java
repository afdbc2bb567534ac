/*
 * One province entry with area code and name, filled from provinceList items of a redeem response.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 省份
 */
public class ProviceModel {

	public String areacode;
	public String areaname;
}
