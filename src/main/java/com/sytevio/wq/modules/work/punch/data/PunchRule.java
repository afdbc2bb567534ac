/*
 * Bean for one attendance rule, mapped to table punch_rule with ruleId as the id column. Per-day
 * copies and admin-list copies share the table and differ by fromSo and the id. Work times are
 * kept as strings, list-shaped settings as one string each, and the late and early allowances as
 * primitive ints.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 考勤规则：上下班时间（一天两次或四次）、迟到早退的弹性、打卡地点与范围、工作日/自定义日期/节假日、适用人员。fromSo 区分来源：1 为某天打卡用的规则（ruleId 带上日期，recordTime 为那天），2 为管理员看到的规则列表
 */
@Table(name = "punch_rule")
public class PunchRule extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it reads null until set rather than 1 or 2.
	 */
	private Integer fromSo;
	/**
	 * Dates, locations, workdays (workdayList) and members (ruleMember) are each held as one
	 * string; this class does no parsing of them.
	 */
	private String dateList;
	private String locusList;
	private String workdayList;
	/**
	 * Boxed like allow and attendType, so a missing value reads as null, not 0; unboxing it needs
	 * a null check.
	 */
	private Integer holidays;
	/**
	 * Start and end work times as strings; onTimeNoon and offTimeNoon add the middle pair when a
	 * day has four punches.
	 */
	private String btime;
	private String etime;
	/**
	 * The day a fromSo 1 rule applies to, as a Long; it is not a key.
	 */
	private Long recordTime;
	@Id
	private String ruleId;
	private Integer attendType;
	private String onTimeNoon;
	private String offTimeNoon;
	private String ruleMember;
	private String name;
	private Integer allow;
	/**
	 * The four allowance fields are primitive ints, so an unset value reads as 0 rather than null,
	 * unlike the boxed fields around them.
	 */
	private int late;
	private int delayTime;
	private int early;
	private int earlyTime;
	private String adName;
	private String address;
	private String modifyMid;
	/**
	 * Punch-spot coordinates, boxed so an unset location reads null rather than 0,0.
	 */
	private Double lat;
	private Double lon;
	private String workDay;

	public PunchRule() {
	}

	public Integer getFromSo() {
		return fromSo;
	}

	public void setFromSo(Integer fromSo) {
		this.fromSo = fromSo;
	}

	public String getDateList() {
		return dateList;
	}

	public void setDateList(String dateList) {
		this.dateList = dateList;
	}

	public String getLocusList() {
		return locusList;
	}

	public void setLocusList(String locusList) {
		this.locusList = locusList;
	}

	public String getWorkdayList() {
		return workdayList;
	}

	public void setWorkdayList(String workdayList) {
		this.workdayList = workdayList;
	}

	public Integer getHolidays() {
		return holidays;
	}

	public void setHolidays(Integer holidays) {
		this.holidays = holidays;
	}

	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public Long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Long recordTime) {
		this.recordTime = recordTime;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public Integer getAttendType() {
		return attendType;
	}

	public void setAttendType(Integer attendType) {
		this.attendType = attendType;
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

	public String getRuleMember() {
		return ruleMember;
	}

	public void setRuleMember(String ruleMember) {
		this.ruleMember = ruleMember;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAllow() {
		return allow;
	}

	public void setAllow(Integer allow) {
		this.allow = allow;
	}

	public int getLate() {
		return late;
	}

	public void setLate(int late) {
		this.late = late;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getEarly() {
		return early;
	}

	public void setEarly(int early) {
		this.early = early;
	}

	public int getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(int earlyTime) {
		this.earlyTime = earlyTime;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getModifyMid() {
		return modifyMid;
	}

	public void setModifyMid(String modifyMid) {
		this.modifyMid = modifyMid;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public String getWorkDay() {
		return workDay;
	}

	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}
}
