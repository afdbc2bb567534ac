/*
 * Maps one row of the province_data table through the sqlite helper's @Table and @Id annotations,
 * keyed by province_i with province_n as its name.
 */
package com.sytevio.wq.data.db;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "province_data")
public class ProvinceData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer province_i;
	/**
	 * The shortened names province_i and province_n are also the property names the accessors
	 * expose.
	 */
	private String province_n;


	public Integer getProvince_i() {
		return province_i;
	}

	public void setProvince_i(Integer province_i) {
		this.province_i = province_i;
	}

	public String getProvince_n() {
		return province_n;
	}

	public void setProvince_n(String province_n) {
		this.province_n = province_n;
	}
}
