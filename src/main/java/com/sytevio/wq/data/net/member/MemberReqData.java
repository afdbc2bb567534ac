/*
 * Holds one incoming friend request as a database row keyed by the requester's mid. It carries
 * status and flag codes, the requester's name and logo, a reason, a device name and the request
 * time. Because mid is the key, a second request from the same member maps to the same key rather
 * than to a new one.
 */
package com.sytevio.wq.data.net.member;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A friend request, stored by the asking member's mid.
 */
public class MemberReqData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer status;
	private Integer flag;
	private String mName;
	private String reason;
	private String mobileName;
	private String mLogo;
	@Id
	private String mid;
	/**
	 * Boxed Long, so it is null when no time was given.
	 */
	private Long reqTime;


	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Long getReqTime() {
		return reqTime;
	}

	public void setReqTime(Long reqTime) {
		this.reqTime = reqTime;
	}
}
