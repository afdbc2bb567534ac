/*
 * Plain bean for one member-month row of the attendance report, without a table annotation. The
 * year, month and mid fields identify the row; the other fields hold counts or JSON text.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 某人一个月的考勤统计（考勤报表一行）：打卡天数、迟到/早退次数、请假时长、未打卡天数，今天的打卡记录和当月记录列表（JSON）
 */
public class ReportData extends BaseData {

	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private String mid;
	/**
	 * Primitive counts read 0 when absent. The noOn, late and early fields below are boxed and
	 * read null, so unboxing them needs a check.
	 */
	private int abnormal;
	private int all;
	private String todayRecord;
	/**
	 * Leave duration kept as text, not as a number.
	 */
	private String leave;
	private Integer noOn;
	private Integer late;
	private Integer early;
	/**
	 * JSON text of the month's records; the accessors keep the lowercase r directly after get and
	 * set.
	 */
	private String rList;

	public ReportData() {
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getAbnormal() {
		return abnormal;
	}

	public void setAbnormal(int abnormal) {
		this.abnormal = abnormal;
	}

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public String getTodayRecord() {
		return todayRecord;
	}

	public void setTodayRecord(String todayRecord) {
		this.todayRecord = todayRecord;
	}

	public String getLeave() {
		return leave;
	}

	public void setLeave(String leave) {
		this.leave = leave;
	}

	public Integer getNoOn() {
		return noOn;
	}

	public void setNoOn(Integer noOn) {
		this.noOn = noOn;
	}

	public Integer getLate() {
		return late;
	}

	public void setLate(Integer late) {
		this.late = late;
	}

	public Integer getEarly() {
		return early;
	}

	public void setEarly(Integer early) {
		this.early = early;
	}

	public String getrList() {
		return rList;
	}

	public void setrList(String rList) {
		this.rList = rList;
	}
}
