package com.sytevio.wq.data;

/**
 * A shake (催办) sent on a task or an approval: bt is the kind, bId the record.
 */
public class SharkData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer bt;
	private String bId;
	private String mid;
	private String content;
	private Long cDate;

	/**
	 * What a shake is about (bt).
	 */
	public enum sharkType {
		TASK(1), APPROVAL(2);

		private int value;

		private sharkType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public Integer getBt() {
		return bt;
	}

	public void setBt(Integer bt) {
		this.bt = bt;
	}

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getcDate() {
		return cDate;
	}

	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}
}
