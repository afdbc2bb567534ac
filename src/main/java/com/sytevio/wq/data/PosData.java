/*
 * Holds one nearby place as the coordinates y and x with its name and address; none are checked,
 * and BaseData gives it a JSON text form.
 */
package com.sytevio.wq.data;

/**
 * A place (POI) found near the current location.
 */
public class PosData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Double: null means no coordinate.
	 */
	private Double y;
	private Double x;
	private String name;
	private String addr;


	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
