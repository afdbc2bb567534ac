package com.sytevio.wq.data;

/**
 * A phone-book entry sent to the server to learn who of them uses the app.
 */
public class LocalContactParam extends BaseData {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mobile;
	private String email;

	public LocalContactParam() {
	}

	public LocalContactParam(String name, String mobile, String email) {
		this.name = name;
		this.mobile = mobile;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
