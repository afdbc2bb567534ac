/*
 * Holds a chat location, its coordinates plus two address strings, as a BaseData bean with plain
 * getters and setters.
 */
package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

/**
 * A location sent in a chat.
 */
public class MsgLocData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String adName;
	private String addr;
	private Double lon;
	private Double lat;

	public MsgLocData() {
	}

	/**
	 * Arguments come latitude first, then longitude, unlike the field order; swapping them at a
	 * call site would still compile because both are Double.
	 */
	public MsgLocData(Double lat, Double lon, String addr, String adName) {
		this.lat = lat;
		this.lon = lon;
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

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}
}
