/*
 * Carries a district as three name strings with no id field. The accessors keep the underscores of
 * the fields, so mapping by property name sees province_name, city_name and area_name.
 */
package com.sytevio.wq.data.db;

import com.sytevio.wq.data.BaseData;

/**
 * A district of the region tables (province / city / area).
 */
public class AreaData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String province_name;
	private String city_name;
	private String area_name;


	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
