/*
 * Holds one company entry as a database row keyed by coId, together with its names, logos, number,
 * role, status, city and a count field. Every field is a String, and the class is a plain bean:
 * the explicit no-argument constructor leaves everything null, and the getters and setters neither
 * validate nor derive anything.
 */
package com.sytevio.wq.data.net.loginreg;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A company the user belongs to, as the server lists it (stored by coId).
 */
public class CompanyInfoData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String coId;
	private String coName;
	private String coLogo;
	private String coNo;
	/**
	 * A String here, as in LoginUserData and EnterpriseContact's role_id counterpart, so role
	 * codes are compared as text.
	 */
	private String roleId;
	private String smid;
	/**
	 * Kept as a String, so a status check must compare text, for example "1".equals(getStatus()),
	 * not a number.
	 */
	private String status;
	private String fullName;
	private String mNoCount;
	private String cityName;
	private String adminLogo;
	private String cityId;			// 城市

	public CompanyInfoData() {
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getCoLogo() {
		return coLogo;
	}

	public void setCoLogo(String coLogo) {
		this.coLogo = coLogo;
	}

	public String getCoNo() {
		return coNo;
	}

	public void setCoNo(String coNo) {
		this.coNo = coNo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getSmid() {
		return smid;
	}

	public void setSmid(String smid) {
		this.smid = smid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getmNoCount() {
		return mNoCount;
	}

	public void setmNoCount(String mNoCount) {
		this.mNoCount = mNoCount;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAdminLogo() {
		return adminLogo;
	}

	public void setAdminLogo(String adminLogo) {
		this.adminLogo = adminLogo;
	}
}
