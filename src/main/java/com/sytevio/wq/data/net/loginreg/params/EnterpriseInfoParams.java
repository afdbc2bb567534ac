/*
 * Carries the editable company fields (city id, full name, logo, name and number) as a request
 * parameter object built on ServiceParams. Both constructors defer to the base; the one taking
 * itype passes the request type through. Every field here starts null and has only a plain getter
 * and setter.
 */
package com.sytevio.wq.data.net.loginreg.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * The company fields a manager changes (unchanged ones stay null and are not sent).
 */
public class EnterpriseInfoParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String cityId;
	private String fullName;
	private String coLogo;
	private String coName;
	private String coNo;

	public EnterpriseInfoParams() {
		super();
	}

	public EnterpriseInfoParams(Integer itype) {
		super(itype);
	}
	public String getCoNo() {
		return coNo;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCoLogo() {
		return coLogo;
	}

	public void setCoLogo(String coLogo) {
		this.coLogo = coLogo;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public void setCoNo(String coNo) {
		this.coNo = coNo;
	}
}
