/*
 * Pairs a mid with a realData string payload; it is built either empty for the setters or directly
 * by the two-argument constructor.
 */
package com.sytevio.wq.data;

public class ArtData extends BaseData {

	private static final long serialVersionUID = 1L;
	
	private String mid;
	private String realData; // 传输数据
	
	public ArtData() {}
	  
	public ArtData( String mid, String realData) {
		super();
		this.mid = mid;
		this.realData = realData;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getRealData() {
		return realData;
	}

	public void setRealData(String realData) {
		this.realData = realData;
	}
	
	
}
