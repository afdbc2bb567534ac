/*
 * Carries one member's profile card within a company as a plain bean of string fields: name and
 * remark, position and department, several phone numbers, email, birthday and job number. Only the
 * implicit constructor exists, so every field is null until set, and nothing here parses or
 * validates any value.
 */
package com.sytevio.wq.data.net.contact;

import com.sytevio.wq.data.BaseData;

/**
 * A member's card in a company (职务、部门、短号...).
 */
public class EnterpriseInfo extends BaseData {

	private static final long serialVersionUID = 1L;

	private String remark;
	private String name;
	private String position;
	private String department_name;
	/**
	 * Mobile, short number and telephone are three separate fields. Nothing here picks one of them
	 * or falls back from one to another.
	 */
	private String mobile;
	private String short_number;
	private String telephone;
	private String email;
	/**
	 * Kept as raw text, with no date parsing or format check.
	 */
	private String birthday;
	private String jobnumber;


	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShort_number() {
		return short_number;
	}

	public void setShort_number(String short_number) {
		this.short_number = short_number;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getJobnumber() {
		return jobnumber;
	}

	public void setJobnumber(String jobnumber) {
		this.jobnumber = jobnumber;
	}
}
