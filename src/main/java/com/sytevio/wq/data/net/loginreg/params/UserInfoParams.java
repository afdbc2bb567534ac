/*
 * Carries the editable fields of the user's own profile as a request parameter object built on
 * ServiceParams. One constructor passes a request type to the base. Unlike EnterpriseInfoParams,
 * it has reset, which sets all six of its own fields back to null so the same instance can collect
 * a new set of edits.
 */
package com.sytevio.wq.data.net.loginreg.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * The fields of his own card a user changes (unchanged ones stay null and are not sent).
 */
public class UserInfoParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String cityId;
	private String mSign;
	private Integer sex;
	private String mLogo;
	private String mName;
	private String mNo;

	public UserInfoParams() {
		super();
	}

	public UserInfoParams(Integer itype) {
		super(itype);
	}
	public String getmNo() {
		return mNo;
	}

	/**
	 * Forgets the changes (after they were saved).
	 */
	public void reset() {
		// Clears only the fields declared in this class; anything ServiceParams holds, such as the
		// request type, keeps its value.
		cityId = null;
		mSign = null;
		sex = null;
		mLogo = null;
		mName = null;
		mNo = null;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getmSign() {
		return mSign;
	}

	public void setmSign(String mSign) {
		this.mSign = mSign;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}
}
