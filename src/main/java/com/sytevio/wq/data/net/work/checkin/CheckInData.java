/*
 * Holds one check-in as plain fields with accessors and no logic: ids, a time, the remark, files
 * as one string, and the place as px and py coordinates with addr and adName text.
 */
package com.sytevio.wq.data.net.work.checkin;

import com.sytevio.wq.data.BaseData;

/**
 * One outing check-in (签到).
 */
public class CheckInData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * The time is a boxed Long, so a record without one reads as null rather than zero.
	 */
	private Long time;
	private String id;
	private String files;
	private String cmId;
	private String mid;
	private String remark;
	/**
	 * px and py are boxed Doubles; a check-in with no fix leaves them null, so callers must check
	 * before unboxing them.
	 */
	private Double px;
	private Double py;
	private String addr;
	private String adName;


	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getCmId() {
		return cmId;
	}

	public void setCmId(String cmId) {
		this.cmId = cmId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}
}
