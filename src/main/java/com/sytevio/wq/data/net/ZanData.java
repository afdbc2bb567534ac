/*
 * Pairs a member id with that member's name for one praise entry. The two-argument constructor
 * fills both fields; the empty one leaves them for the setters.
 */
package com.sytevio.wq.data.net;

import com.sytevio.wq.data.BaseData;

/**
 * A member who praised (赞) a feed item.
 */
public class ZanData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String mName;

	public ZanData() {
	}

	public ZanData(String mid, String mName) {
		this.mid = mid;
		this.mName = mName;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
