/*
 * Carries a user's profile fields under the @Table name "user_info_data", with the String mid as
 * the @Id field, so records are keyed by member id. sex and no_update_count are Integer and stay
 * null until set, while bindStatus and bindEmailStatus are int and start at 0. Every getter and
 * setter only reads or writes its own field, and the accessor names keep the lower-case m as
 * written (getmName, getmLogo, getmNo, getmSign).
 */
package com.sytevio.wq.modules.setting.assist;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 个人资料（GET_USER_INFO 的结果），也缓存在本地
 */
@Table(name = "user_info_data")
public class UserInfoData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String mLogo;
	private String mNo;
	private Integer sex;
	@Id
	private String mid;
	private int bindStatus;
	private String mobile;
	private int bindEmailStatus;
	private String email;
	private String shortCode;
	private Integer no_update_count;
	private String cityName;
	private String mSign;

	public UserInfoData() {
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(int bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getBindEmailStatus() {
		return bindEmailStatus;
	}

	public void setBindEmailStatus(int bindEmailStatus) {
		this.bindEmailStatus = bindEmailStatus;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public Integer getNo_update_count() {
		return no_update_count;
	}

	public void setNo_update_count(Integer no_update_count) {
		this.no_update_count = no_update_count;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getmSign() {
		return mSign;
	}

	public void setmSign(String mSign) {
		this.mSign = mSign;
	}
}
