/*
 * Stores one company-level setting, the contact display mode, as a row of the coconfig_data table
 * keyed by coId.
 */
package com.sytevio.wq.data.base;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;

@Table(name = "coconfig_data")
public class CoConfigData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String coId; // 企业id

	/**
	 * Defaults to the order value of ContactEnum.ALL, so a new record uses that mode until
	 * setContact_show changes it.
	 */
	private int contact_show = EnumData.ContactEnum.ALL.order(); // 显示企业通讯录模式

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public int getContact_show() {
		return contact_show;
	}

	public void setContact_show(int contact_show) {
		this.contact_show = contact_show;
	}

}
