/*
 * Pairs a member id with a count, both kept as strings.
 */
package com.sytevio.wq.data.net.work.checkin;

import com.sytevio.wq.data.BaseData;

/**
 * How often one member checked in over a period.
 */
public class CheckInMenSumData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	/**
	 * count is text, so "9" sorts after "10" unless it is parsed to a number first.
	 */
	private String count;


	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
