package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

/**
 * 轨迹列表的一段：停留地点说明、起止时间、坐标
 */
public class LocationListData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String info;
	private String eTime;
	private String sTime;
	private Double pointx;
	private Double pointy;
	private String addr;
	private String adName;

	public LocationListData() {
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public Double getPointx() {
		return pointx;
	}

	public void setPointx(Double pointx) {
		this.pointx = pointx;
	}

	public Double getPointy() {
		return pointy;
	}

	public void setPointy(Double pointy) {
		this.pointy = pointy;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}
}
