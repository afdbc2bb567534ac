/*
 * Maps one row of the city_data table through the @Table and @Id annotations of the app's sqlite
 * helper, tying each city to a province by province_id.
 */
package com.sytevio.wq.data.db;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "city_data")
public class CityData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * city_id is the primary key; being an Integer rather than an int, it can stay null on a row
	 * not yet given one.
	 */
	@Id
	private Integer city_id;
	private String city_name;
	private Integer province_id;


	public Integer getCity_id() {
		return city_id;
	}

	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public Integer getProvince_id() {
		return province_id;
	}

	public void setProvince_id(Integer province_id) {
		this.province_id = province_id;
	}
}
