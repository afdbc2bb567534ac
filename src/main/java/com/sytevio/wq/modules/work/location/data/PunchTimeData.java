/*
 * Plain holder for one punch-time config: the start and end times, the noon end and start times, a
 * dates string and a coId, all set and read through accessors without checks.
 */
package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

public class PunchTimeData extends BaseData{

	private static final long serialVersionUID = 1L;
	private String onTime;
	private String offTime;
	private String offTimeNoon;
	private String onTimeNoon;
	private String dates;
	/**
	 * A primitive int, so coId reads as 0 when never set, unlike the String fields, which stay
	 * null.
	 */
	private int coId;
	
	public String getOnTime() {
		return onTime;
	}
	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}
	public String getOffTime() {
		return offTime;
	}
	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}
	public String getOffTimeNoon() {
		return offTimeNoon;
	}
	public void setOffTimeNoon(String offTimeNoon) {
		this.offTimeNoon = offTimeNoon;
	}
	public String getOnTimeNoon() {
		return onTimeNoon;
	}
	public void setOnTimeNoon(String onTimeNoon) {
		this.onTimeNoon = onTimeNoon;
	}
	public String getDates() {
		return dates;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	public int getCoId() {
		return coId;
	}
	public void setCoId(int coId) {
		this.coId = coId;
	}
}
