/*
 * Plain bean naming one target of a punch rule, without a table annotation. The type says whether
 * the rule covers everyone, a department or a person, so only one of mid or departmentId is
 * meaningful for a given type.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 考勤规则的适用对象：全员、某部门或某人（type 为 WorkEnum.PunchManEnum）
 */
public class PunchMember extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer type;
	private String mid;
	private String departmentId;

	public PunchMember() {
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
}
