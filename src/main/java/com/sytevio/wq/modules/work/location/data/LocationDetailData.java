package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

/**
 * 轨迹明细的一个点：时间、地址、机型
 */
public class LocationDetailData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String gmt_create;
	private String addr;
	private String model;

	public LocationDetailData() {
	}

	public String getGmt_create() {
		return gmt_create;
	}

	public void setGmt_create(String gmt_create) {
		this.gmt_create = gmt_create;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
