/*
 * Carries one phone-book entry with what the server matched to it: the phone's mobile and name,
 * the ids mobileMid, lmid and mmid, the avatar and fStatus; its JSON text form comes from
 * BaseData's toString.
 */
package com.sytevio.wq.data;

import com.sytevio.utils.annotation.sqlite.Id;

/**
 * A phone-book entry matched against the server: fStatus says whether it is a member, a friend, or invited.
 */
public class LocalContactData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String mobileMid;
	private String name;
	private String mLogo;
	/**
	 * Boxed, so null stands for an entry whose status was never set; unboxing it into an int
	 * throws on null.
	 */
	private Integer fStatus;
	@Id
	private String lmid;
	private String mmid;

	public String getLmid() {
		return lmid;
	}

	public void setLmid(String lmid) {
		this.lmid = lmid;
	}

	public String getMmid() {
		return mmid;
	}

	public void setMmid(String mmid) {
		this.mmid = mmid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobileMid() {
		return mobileMid;
	}

	public void setMobileMid(String mobileMid) {
		this.mobileMid = mobileMid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public Integer getfStatus() {
		return fStatus;
	}

	public void setfStatus(Integer fStatus) {
		this.fStatus = fStatus;
	}
}
