/*
 * Plain holder pairing an aTimeType flag with a list of PunchTimeData configs; the accessors only
 * set and return the fields, so aTimeType stays null until set.
 */
package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

import java.util.List;

/**
 * 打卡时间配置数据
 */

public class LocationPunchData extends BaseData {

	private static final long serialVersionUID = 1L;
	private Integer aTimeType;//0:上午 1:下午
	private List<PunchTimeData> configs;
	
	public Integer getaTimeType() {
		return aTimeType;
	}
	public void setaTimeType(Integer aTimeType) {
		this.aTimeType = aTimeType;
	}
	public List<PunchTimeData> getConfigs() {
		return configs;
	}
	public void setConfigs(List<PunchTimeData> configs) {
		this.configs = configs;
	}
	
}
