/*
 * Holds one punch-card-correction request tied to an approval as plain fields with getters and
 * setters and no logic of its own. The serialVersionUID fixes the class version for Java
 * serialization.
 */
package com.sytevio.wq.modules.work.approval.data;

import com.sytevio.wq.data.BaseData;

/**
 * @description 审批的提交补卡时长时实体类
 * 
 * 
 */
public class ApprovalPunchData extends BaseData {

	private static final long serialVersionUID = 1L;

	private int aId;
	private int rid; // 审批的id

	/**
	 * Boxed, so duration and reason can be null, unlike aId and rid, which default to 0.
	 */
	private Float duration;
	private Integer reason; // 时间原因 ，0迟到，1，早退，2，忘记打卡，3漏卡

	private Integer aStatus;
	private String lastMid;

	public int getaId() {
		return aId;
	}

	public void setaId(int aId) {
		this.aId = aId;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public Float getDuration() {
		return duration;
	}

	public void setDuration(Float duration) {
		this.duration = duration;
	}

	public Integer getReason() {
		return reason;
	}

	public void setReason(Integer reason) {
		this.reason = reason;
	}

	public Integer getaStatus() {
		return aStatus;
	}

	public void setaStatus(Integer aStatus) {
		this.aStatus = aStatus;
	}

	public String getLastMid() {
		return lastMid;
	}

	public void setLastMid(String lastMid) {
		this.lastMid = lastMid;
	}

}
