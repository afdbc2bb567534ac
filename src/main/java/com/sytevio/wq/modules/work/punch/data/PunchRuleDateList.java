/*
 * Holds one day entry of a punch rule in the punch_data_list table, keyed by dId and linked to a
 * rule through rId. Each entry has on and off times as strings for both the main and noon pairs,
 * plus the attendance type, a day number and a customTime code.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

@Table(name="punch_data_list")
public class PunchRuleDateList extends BaseData{

	private static final long serialVersionUID = 1L;
	
	@Id
	private String dId;
	private String rId;
	private String onTime;			// 上班时间 
	private String offTime;			// 下班时间
	private String onTimeNoon;			// 上班时间 
	private String offTimeNoon;
	private int attendType;
	private int date;				// 日期   -7 ---  7   1: 周日
	private int customTime;			// 2  0  1
	
	@Transient
	private boolean on;				// 是否是工作日

	public PunchRuleDateList() {
		
	}
	
	/**
	 * Builds a day entry for pDate with customTime 2 and on false; dId, rId and the four times
	 * stay null, and attendType stays 0.
	 */
	public PunchRuleDateList(int pDate) {
		this.date = pDate;
		this.customTime = 2;
		this.on = false;
	}
	
	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOnTimeNoon() {
		return onTimeNoon;
	}

	public void setOnTimeNoon(String onTimeNoon) {
		this.onTimeNoon = onTimeNoon;
	}

	public String getOffTimeNoon() {
		return offTimeNoon;
	}

	public void setOffTimeNoon(String offTimeNoon) {
		this.offTimeNoon = offTimeNoon;
	}

	public int getAttendType() {
		return attendType;
	}

	public void setAttendType(int attendType) {
		this.attendType = attendType;
	}

	public boolean bOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getCustomTime() {
		return customTime;
	}

	public void setCustomTime(int customTime) {
		this.customTime = customTime;
	}
	
}
