/*
 * Holds the signed-in member's session data as a plain bean: identity and profile fields, two sets
 * of company id and name, join and password state, and the login time. WaitSendData reads it
 * through the application object's getLoginUser() and copies mid to stamp the sender of a queued
 * request. Every field may be null, including the boxed isModifypwd and loginDate.
 */
package com.sytevio.wq.data.net.loginreg;

import com.sytevio.wq.data.BaseData;

/**
 * The logged-in user as the server returns him at login, with his current company.
 */
public class LoginUserData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String roleId;
	private String mLogo;
	private String coLogo;
	private String mNo;
	/**
	 * coId and coName sit alongside inCoId and inCoName. These are two independent company pairs,
	 * and nothing here keeps them in step.
	 */
	private String coId;
	private String joinStatus;
	/**
	 * Boxed, so an unset value is null, and unboxing it to int without a check throws a
	 * NullPointerException.
	 */
	private Integer isModifypwd;
	private String inCoId;
	private String inCoName;
	private String mid;
	private String coName;
	private String mobileId;
	private Long loginDate;
	/**
	 * Password state is also held in isModifypwd. The two fields have different types, and nothing
	 * here links them.
	 */
	private String pwdStatus;		// 密码状态
	private String mobile;
	private String email;

	public LoginUserData() {
	}

	public String getPwdStatus() {
		return pwdStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getCoLogo() {
		return coLogo;
	}

	public void setCoLogo(String coLogo) {
		this.coLogo = coLogo;
	}

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}

	public void setPwdStatus(String pwdStatus) {
		this.pwdStatus = pwdStatus;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}

	public Integer getIsModifypwd() {
		return isModifypwd;
	}

	public void setIsModifypwd(Integer isModifypwd) {
		this.isModifypwd = isModifypwd;
	}

	public String getInCoId() {
		return inCoId;
	}

	public void setInCoId(String inCoId) {
		this.inCoId = inCoId;
	}

	public String getInCoName() {
		return inCoName;
	}

	public void setInCoName(String inCoName) {
		this.inCoName = inCoName;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public Long getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Long loginDate) {
		this.loginDate = loginDate;
	}
}
