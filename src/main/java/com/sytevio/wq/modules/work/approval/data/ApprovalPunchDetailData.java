/*
 * Data holder for one punch shown in a punch-correction approval, with a plain getter and setter
 * for each field.
 */
package com.sytevio.wq.modules.work.approval.data;

import com.sytevio.wq.data.BaseData;

/**
 * 补卡审批里一条打卡的详情：上下班类型、打卡时间与状态、位置
 */
public class ApprovalPunchDetailData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are boxed types and stay null until set, so callers must check them before
	 * unboxing.
	 */
	private Long recordDate;
	private Integer attendType;
	private Long attendTime;
	private Integer timeStatus;
	private Integer locusStatus;
	private String addr;
	/**
	 * px and py are the coordinates of the punch position, kept beside the address text in addr.
	 */
	private Double px;
	private Double py;

	public ApprovalPunchDetailData() {
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public Integer getAttendType() {
		return attendType;
	}

	public void setAttendType(Integer attendType) {
		this.attendType = attendType;
	}

	public Long getAttendTime() {
		return attendTime;
	}

	public void setAttendTime(Long attendTime) {
		this.attendTime = attendTime;
	}

	public Integer getTimeStatus() {
		return timeStatus;
	}

	public void setTimeStatus(Integer timeStatus) {
		this.timeStatus = timeStatus;
	}

	public Integer getLocusStatus() {
		return locusStatus;
	}

	public void setLocusStatus(Integer locusStatus) {
		this.locusStatus = locusStatus;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Double getPx() {
		return px;
	}

	public void setPx(Double px) {
		this.px = px;
	}

	public Double getPy() {
		return py;
	}

	public void setPy(Double py) {
		this.py = py;
	}
}
