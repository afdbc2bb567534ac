/*
 * Describes one grantee of a classification's permissions as a serializable BaseData: company and
 * classification ids, member id and name, department id, and a type code. The type codes match the
 * nested manType enum.
 */
package com.sytevio.wq.modules.work.file.data;

import com.sytevio.wq.data.BaseData;

public class MansAuthority extends BaseData {
	
	private static final long serialVersionUID = 1L;
	private  String coId;
	private String classifyId;
	private String mid;
	private String mbName;
	// 1：员工，2：部门，3：公司
	private int type;
	private String dpId;


	public MansAuthority() {

	}

	/**
	 * Fills only the member id, type and department id, and explicitly nulls the rest, including
	 * the inherited company id set through setgCoId.
	 */
	public MansAuthority(String mid, int type, String dpId) {
		super();
		this.coId = null;
		this.classifyId = null;
		this.mid = mid;
		this.mbName = null;
		this.setgCoId(null);
		this.type = type;
		this.dpId = dpId;
	}

	public String getDpId() {
		return dpId;
	}

	public void setDpId(String dpId) {
		this.dpId = dpId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMbName() {
		return mbName;
	}

	public void setMbName(String mbName) {
		this.mbName = mbName;
	}

	/**
	 * The codes line up with the type field's comment: EMPLOYEE is 1, DEPARTMENT is 2, and ALL
	 * stands for the company code 3.
	 */
	public enum manType {
		EMPLOYEE(1, "EMPLOYEE"), DEPARTMENT(2, "DEPARTMENT"), ALL(3, "ALL");

		private int value;
		private String strName;

		private manType(int value, String name) {
			this.value = value;
			this.strName = name;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

}
