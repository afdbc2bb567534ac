/*
 * One city entry with area code and name, filled from each cityList item.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 城市model
 */
public class City {

	public String areacode;
	public String areaname;

}
