/*
 * Holds one category as strings for its code, id and names, an Integer coId, and its count in
 * total, with plain accessors.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.wq.data.BaseData;

/**
 * A meeting category (标签) with its count of meetings.
 */
public class DiscussTagData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String parentName;
	/**
	 * coId is the only Integer here; the other ids are strings.
	 */
	private Integer coId;
	private String code;
	private String classifyId;
	private String classifyName;
	/**
	 * total is text, so "12" orders before "9" unless it is parsed to a number first.
	 */
	private String total;


	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getCoId() {
		return coId;
	}

	public void setCoId(Integer coId) {
		this.coId = coId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
