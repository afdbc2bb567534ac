/*
 * Carries one rule day entry in string form. The copy constructor turns a PunchRuleDateList's int
 * date and customTime into strings, and copies its ids and four times into onDTime, onDTimeNoon,
 * offDTimeNoon and offDTime.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 打卡规则参数
 */
public class PunchRuleDateListParam extends BaseData {

	private static final long serialVersionUID = 1L;

	private String rId;

	private String dId;
	
	private String date;
	
	private String customTime;
	
	private String onDTime;
	
	private String onDTimeNoon;
	
	private String offDTimeNoon;
	
	private String offDTime;
	
	/**
	 * Starts at 1 with the no-arg constructor, and the copy constructor never leaves it at 0
	 * either.
	 */
	private int attendType = 1;

	public PunchRuleDateListParam() {
		
	}
	
	public PunchRuleDateListParam(PunchRuleDateList dateList) {
		
		// Concatenation yields the decimal text, e.g. date 1 becomes "1" and -7 becomes "-7"; a
		// null dateList throws NullPointerException here.
		this.date = dateList.getDate()+"";
		this.rId = dateList.getrId();
		this.dId = dateList.getdId();
		this.customTime = dateList.getCustomTime()+"";
		this.onDTime = dateList.getOnTime();
		this.onDTimeNoon = dateList.getOnTimeNoon();
		this.offDTimeNoon = dateList.getOffTimeNoon();
		this.offDTime = dateList.getOffTime();
		// An attendType of 0 is replaced by 1, and the write goes into the passed dateList itself,
		// so the source object also reads 1 afterwards.
		if (dateList.getAttendType() == 0) {
			dateList.setAttendType(1);
		} 
		this.attendType = dateList.getAttendType();
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getCustomTime() {
		return customTime;
	}

	public void setCustomTime(String customTime) {
		this.customTime = customTime;
	}

	public String getOnDTime() {
		return onDTime;
	}

	public void setOnDTime(String onDTime) {
		this.onDTime = onDTime;
	}

	public String getOnDTimeNoon() {
		return onDTimeNoon;
	}

	public void setOnDTimeNoon(String onDTimeNoon) {
		this.onDTimeNoon = onDTimeNoon;
	}

	public String getOffDTimeNoon() {
		return offDTimeNoon;
	}

	public void setOffDTimeNoon(String offDTimeNoon) {
		this.offDTimeNoon = offDTimeNoon;
	}

	public String getOffDTime() {
		return offDTime;
	}

	public void setOffDTime(String offDTime) {
		this.offDTime = offDTime;
	}

	public int getAttendType() {
		return attendType;
	}

	public void setAttendType(int attendType) {
		this.attendType = attendType;
	}
}
