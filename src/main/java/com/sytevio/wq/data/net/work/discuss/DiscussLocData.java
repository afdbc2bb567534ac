/*
 * Holds a place as coordinates, address text and optional region parts, with a short and a full
 * constructor and plain accessors.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.wq.data.BaseData;

/**
 * A location sent in a meeting; the punch address rules use the same shape.
 */
public class DiscussLocData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String adName;
	private String addr;
	/**
	 * pointy and pointx are boxed Doubles, so a place built without coordinates reads them as
	 * null.
	 */
	private Double pointy;
	private Double pointx;
	private String stNum;
	private String street;
	private String dist;
	private String city;
	private String prov;

	/**
	 * Leaves every field null, for filling through setters or a deserializer.
	 */
	public DiscussLocData() {
	}

	/**
	 * Sets only the coordinates and the two address strings; prov, city, dist, street and stNum
	 * stay null.
	 */
	public DiscussLocData(Double pointx, Double pointy, String addr, String adName) {
		this.pointx = pointx;
		this.pointy = pointy;
		this.addr = addr;
		this.adName = adName;
	}

	/**
	 * Takes the region parts first, then x, y, addr and adName; CheckInParams hands its place on
	 * in a different order, so match arguments by name when moving values between the two.
	 */
	public DiscussLocData(String prov, String city, String dist, String street, String stNum, Double pointx,
			Double pointy, String addr, String adName) {
		this.prov = prov;
		this.city = city;
		this.dist = dist;
		this.street = street;
		this.stNum = stNum;
		this.pointx = pointx;
		this.pointy = pointy;
		this.addr = addr;
		this.adName = adName;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Double getPointy() {
		return pointy;
	}

	public void setPointy(Double pointy) {
		this.pointy = pointy;
	}

	public Double getPointx() {
		return pointx;
	}

	public void setPointx(Double pointx) {
		this.pointx = pointx;
	}

	public String getStNum() {
		return stNum;
	}

	public void setStNum(String stNum) {
		this.stNum = stNum;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}
}
