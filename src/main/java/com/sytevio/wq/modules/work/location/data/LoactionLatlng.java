package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

/**
 * 轨迹地图上的一个坐标点
 */
public class LoactionLatlng extends BaseData {

	private static final long serialVersionUID = 1L;

	private String pointx;
	private String pointy;

	public LoactionLatlng() {
	}

	public String getPointx() {
		return pointx;
	}

	public void setPointx(String pointx) {
		this.pointx = pointx;
	}

	public String getPointy() {
		return pointy;
	}

	public void setPointy(String pointy) {
		this.pointy = pointy;
	}
}
