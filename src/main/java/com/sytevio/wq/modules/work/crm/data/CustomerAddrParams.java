package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * 客户地址（设拜访位置为客户地址时填入 CUSTOMTER 请求）
 */
public class CustomerAddrParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String addr;		// 详细地址
	private String prov;
	private String city;
	private String dist;
	private String street;
	private String stNum;
	private Double pointx;		// 纬度
	private Double pointy;		// 经度
	private String adName;		// 地点名称

	public CustomerAddrParams() {
	}

	public CustomerAddrParams(int itype) {
		super(itype);
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStNum() {
		return stNum;
	}

	public void setStNum(String stNum) {
		this.stNum = stNum;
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

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	/**
	 * 定位结果：地址、省市区街道门牌、经纬度、地点名称
	 */
	public void setLocateData(String addr, String prov, String city, String dist, String street, String stNum,
			Double pointx, Double pointy, String adName) {
		this.addr = addr;
		this.prov = prov;
		this.city = city;
		this.dist = dist;
		this.street = street;
		this.stNum = stNum;
		this.pointx = pointx;
		this.pointy = pointy;
		this.adName = adName;
	}
}
