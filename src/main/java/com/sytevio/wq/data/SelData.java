package com.sytevio.wq.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Transient;

/**
 * A row that can be picked in the contact choosers: a member, an enterprise contact, a department
 * or a head row (bHead) such as "新的朋友". The name, logo and contact fields are stored with the
 * subclasses; the selection state is screen-only.
 */
public class SelData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mName;			// 名称
	private String mLogo;			// 头像
	private String mobile;			// 手机
	private String email;			// 邮箱
	private String mNo;				// 号
	private String pinyin;			// 名称拼音

	@Transient
	private String sId;				// 选择用id
	@Transient
	private String stitle;			// 分组标题
	@Transient
	private boolean bHead = false;	// 通讯录头部的固定行
	@Transient
	private boolean sheader = false;	// 显示分组标题
	@Transient
	private boolean send = false;	// 已发送(邀请/请求)
	@Transient
	private int sType;				// 选择类型
	@Transient
	private Boolean checked = false;	// 已选中

	public SelData() {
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

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public boolean isbHead() {
		return bHead;
	}

	public void setbHead(boolean bHead) {
		this.bHead = bHead;
	}

	public boolean isSheader() {
		return sheader;
	}

	public void setSheader(boolean sheader) {
		this.sheader = sheader;
	}

	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public int getsType() {
		return sType;
	}

	public void setsType(int sType) {
		this.sType = sType;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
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

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}

	/**
	 * The number shown as "号" on detail pages; the same value as mNo.
	 */
	@JSONField(serialize = false)
	public String getNo() {
		return getmNo();
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * The signature line; rows without one show none.
	 */
	public String getsSign() {
		return null;
	}
}
