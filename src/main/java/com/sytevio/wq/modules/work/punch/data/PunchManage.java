/*
 * Record of an attendance manager, stored in the punch_manager table. Its local key dnaId is not
 * stored independently but rebuilt from manageId and auId each time it is read. Several fields
 * travel in JSON under other names (maId, modifyMid, manList), so renaming a field or annotation
 * changes the wire format.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "punch_manager")
public class PunchManage extends BaseData {

	private static final long serialVersionUID = 1L;

	// 考勤管理人ID
	@JSONField(name = "auId")
	private Integer auId;
	// 本地数据库排重字段
	@Id
	private String dnaId;

	/**
	 * Joins manageId and auId with a bar and overwrites the field on each call, so manageId 5 and
	 * auId 12 give "5|12". Unset values print as the text null, giving "null|12" when manageId is
	 * missing.
	 */
	public String getDnaId() {
		dnaId = manageId + "|" + auId;
		return dnaId;
	}

	/**
	 * A value set here is replaced by the next getDnaId call.
	 */
	public void setDnaId(String dnaId) {
		this.dnaId = dnaId;
	}

	// 管理人创建时ID
	@JSONField(name = "maId")
	private Integer manageId;
	// 谁创建管理人和所管理的范围
	private String mid;
	/**
	 * The JSON key modifyMid maps to the field mans.
	 */
	@JSONField(name = "modifyMid")
	private String mans;
	// 管理的部门和管理人
	@JSONField(name = "manList")
	private String departmentInfo;

	public PunchManage() {
	}

	public PunchManage(Integer manageId, String mid, String mans, String departmentInfo) {
		super();
		this.manageId = manageId;
		this.mid = mid;
		this.mans = mans;
		this.departmentInfo = departmentInfo;
	}

	public Integer getManageId() {
		return manageId;
	}

	public void setManageId(Integer manageId) {
		this.manageId = manageId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMans() {
		return mans;
	}

	public void setMans(String mans) {
		this.mans = mans;
	}

	public String getDepartmentInfo() {
		return departmentInfo;
	}

	public void setDepartmentInfo(String departmentInfo) {
		this.departmentInfo = departmentInfo;
	}

	public Integer getAuId() {
		return auId;
	}

	public void setAuId(Integer auId) {
		this.auId = auId;
	}

}
