/*
 * Plain bean without a table annotation, pairing a department id with a scope type that sets a
 * manager's reach; both fields are boxed and stay null until set.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

/**
 * 考勤管理员可管理的部门（type 为 WorkEnum.PunchManEnum，ALL 为全公司）
 */
public class PunchManageDep extends BaseData {

	private static final long serialVersionUID = 1L;

	private String did;
	private Integer type;

	public PunchManageDep() {
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
