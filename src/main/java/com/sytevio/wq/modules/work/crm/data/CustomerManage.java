package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 客户权限
 */
public class CustomerManage extends BaseData {

	private static final long serialVersionUID = 1L;
	
	/** 自增长ID **/
	@JSONField(name = "authorityId")
	private Integer manageId;

	/** 客户MID **/
	private String mid;
	
	/** 人员 **/
	@JSONField(name = "empNames")
	private String mans;
	
	/** 部门名称 **/
	@JSONField(name = "deptName")
	private String departmentName;
	
	/**
	 * Leaves every field null until set. This no-argument form is available for deserialization.
	 */
	public CustomerManage() {
		
	}
	
	/**
	 * Arguments go straight to fields in this order. In JSON they appear as authorityId, mid,
	 * empNames and deptName.
	 */
	public CustomerManage(Integer manageId, String mid, String mans, String departmentName) {
		this.manageId = manageId;
		this.mid = mid;
		this.mans = mans;
		this.departmentName = departmentName;
	}

	/**
	 * @return the manageId
	 */
	public Integer getManageId() {
		return manageId;
	}

	/**
	 * @param manageId the manageId to set
	 */
	public void setManageId(Integer manageId) {
		this.manageId = manageId;
	}

	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}

	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * @return the mans
	 */
	public String getMans() {
		return mans;
	}

	/**
	 * @param mans the mans to set
	 */
	public void setMans(String mans) {
		this.mans = mans;
	}

	/**
	 * @return the departmentName
	 */
	public String getDepartmentName() {
		return departmentName;
	}

	/**
	 * @param departmentName the departmentName to set
	 */
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	
	

}
