/*
 * Pairs a member id with a tags string. Unlike the other data classes here, it has no table or
 * JSON annotations, and it does no parsing.
 */
package com.sytevio.wq.data.net.member;

import com.sytevio.wq.data.BaseData;

public class TagsMidData extends BaseData {
	
	private static final long serialVersionUID = 1L;

	
	public TagsMidData() {
		super();
	}
	
	public TagsMidData(String mid, String tags) {
		super();
		this.mid = mid;
		this.tags= tags;
	}

	private String tags;
	private String mid;
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}

}
