/*
 * Plain record stored in the contact_reason table under the key id. It carries a member's details
 * (sign, logo, name, mobile, email, city, sex, number), company fields, a join reason and a refuse
 * reason, a status, a time value and a click url. It has no logic beyond getters and setters, so
 * any value checking happens in the code that fills or reads it.
 */
package com.sytevio.wq.data.net.contact;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name="contact_reason")
public class ContactReason extends BaseData {
	
	
	private static final long serialVersionUID = 1L;
	@Id 
	private String  id;
	
	private String joinReason;	
	private String coId;
	private String mid;
	private String mSign;
	private String mLogo;
	private String mName;
	private String mobile;
	private String email;
	private String cityName;
	private Integer sex;
	private String coNo;
	private String refuseReason;
	private String coFullName;
	
	private String coLogo;
	private String coName;
	private String mNo;
	private Integer status;
	/**
	 * gmtTime is a nullable Long; callers that unbox it must handle null.
	 */
	private Long gmtTime;
	
	private String clickUrl;

	/**
	 * Leaves every field null, including status, sex and gmtTime, which are boxed types.
	 */
	public ContactReason() {
		super();
	}
	
	

	public Integer getStatus() {
		return status;
	}



	public void setStatus(Integer status) {
		this.status = status;
	}



	public Long getGmtTime() {
		return gmtTime;
	}



	public void setGmtTime(Long gmtTime) {
		this.gmtTime = gmtTime;
	}



	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}



	public String getCoFullName() {
		return coFullName;
	}

	public void setCoFullName(String coFullName) {
		this.coFullName = coFullName;
	}



	/**
	 * Sets 15 of the 20 fields; coNo, coFullName, coLogo, coName and mNo are not parameters and
	 * stay null. The parameter order does not follow field order: status is fourth and id is
	 * eleventh. Many neighbouring parameters are Strings, so swapped arguments compile without
	 * error.
	 */
	public ContactReason(String joinReason, String coId, String mid,
			Integer status, String mSign, String mobile, String email,
			String cityName, Integer sex, String refuseReason, String id,
			String mLogo, String mName,Long gmtTime,String clickUrl) {
		super();
		this.joinReason = joinReason;
		this.coId = coId;
		this.mid = mid;
		this.status = status;
		this.mSign = mSign;
		this.mobile = mobile;
		this.email = email;
		this.cityName = cityName;
		this.sex = sex;
		this.refuseReason = refuseReason;
		this.id = id;
		this.mLogo = mLogo;
		this.mName = mName;
		this.gmtTime = gmtTime;
		this.clickUrl = clickUrl;
	}


	public String getJoinReason() {
		return joinReason;
	}
	public void setJoinReason(String joinReason) {
		this.joinReason = joinReason;
	}
	public String getCoId() {
		return coId;
	}
	public void setCoId(String coId) {
		this.coId = coId;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	/**
	 * The accessors for the m-prefixed fields keep a lowercase m after get or set, such as
	 * getmSign and setmLogo.
	 */
	public String getmSign() {
		return mSign;
	}
	public void setmSign(String mSign) {
		this.mSign = mSign;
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
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getCoNo() {
		return coNo;
	}

	public void setCoNo(String coNo) {
		this.coNo = coNo;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}
	
	
}
