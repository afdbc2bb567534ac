package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

/**
 * 轨迹地图上的一个坐标点
 */
public class LoactionLatlng extends BaseData {

	private static final long serialVersionUID = 1L;

	private Double pointx;
	private Double pointy;

	public LoactionLatlng() {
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
}
