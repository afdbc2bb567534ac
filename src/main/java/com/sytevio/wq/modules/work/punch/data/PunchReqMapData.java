/*
 * Holds one punch_map_data row, keyed by the curMorning string, that records how many seconds of
 * location tracking have run, the distance from the previous location point, and when the last
 * measurement happened.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "punch_map_data")
public class PunchReqMapData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String curMorning; // 当前上午9点时间

	private int locSec = 0; // 定位秒数

	private int lastDistans; // 新定位点距离上次定位点的距离

	/**
	 * The initializer runs on every construction, so the no-arg constructor stamps the current
	 * time; the four-argument constructor then overwrites it with the given lastTime.
	 */
	private long lastTime = System.currentTimeMillis(); // 上次测绘时间

	public PunchReqMapData() {

	}

	public PunchReqMapData(String curMorning, int locSec, int lastDistans, long lastTime) {
		this.curMorning = curMorning;
		this.locSec = locSec;
		this.lastDistans = lastDistans;
		this.lastTime = lastTime;
	}

	public String getCurMorning() {
		return curMorning;
	}

	public void setCurMorning(String curMorning) {
		this.curMorning = curMorning;
	}

	public int getLocSec() {
		return locSec;
	}

	public void setLocSec(int locSec) {
		this.locSec = locSec;
	}

	public int getLastDistans() {
		return lastDistans;
	}

	public void setLastDistans(int lastDistans) {
		this.lastDistans = lastDistans;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

}
