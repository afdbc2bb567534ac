/*
 * Holds one bar of a chart as a plain serializable bean. The three-argument constructor fills
 * every field at once, and the setters let a bar built empty be filled later.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * A bar of the work-summary chart: a count, a label and the member.
 */
public class WorkBarData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private int value;
	private String describe;

	public WorkBarData() {
	}

	/**
	 * Arguments come in the order value, label, member id, which is not the order the fields are
	 * declared in, so check callers when adding one.
	 */
	public WorkBarData(int value, String describe, String mid) {
		this.value = value;
		this.describe = describe;
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
