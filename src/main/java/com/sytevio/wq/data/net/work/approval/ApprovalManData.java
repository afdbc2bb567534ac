/*
 * Holds one flow member's record as plain fields with getters and setters and no logic; the
 * decision is a boxed Integer and the time a boxed Long, so an entry not yet acted on can leave
 * both null.
 */
package com.sytevio.wq.data.net.work.approval;

import com.sytevio.wq.data.BaseData;

/**
 * One member in an approval's flow: his part, his decision and remark.
 */
public class ApprovalManData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private Integer dStatus;
	private String content;
	private Long date;
	private String aId;


	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * Returns null when no decision has been set, so unboxing it needs a null check first.
	 */
	public Integer getdStatus() {
		return dStatus;
	}

	public void setdStatus(Integer dStatus) {
		this.dStatus = dStatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}
}
