/*
 * Query parameters for the customer list, extending ServiceParams with a list type, sort order,
 * status filter and nearby search. The int constructor passes itype to ServiceParams, and every
 * field is filled through its setter.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * 客户列表查询（CUSTOMTER_LIST）：列表类型、排序、客户进展筛选、附近（距离与当前位置）
 */
public class CustomerQueryParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String type;		// 列表类型
	private String orderType;
	private String busiStatuss;		// 客户进展，逗号分隔
	private String distance;		// 附近的范围（公里）
	/**
	 * pointx and pointy are the current position that the nearby filter uses together with
	 * distance.
	 */
	private Double pointx;
	private Double pointy;

	public CustomerQueryParams() {
	}

	public CustomerQueryParams(int itype) {
		super(itype);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getBusiStatuss() {
		return busiStatuss;
	}

	/**
	 * Example: statuses 1 and 3 are passed as "1,3".
	 */
	public void setBusiStatuss(String busiStatuss) {
		this.busiStatuss = busiStatuss;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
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
