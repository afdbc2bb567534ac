/*
 * Plain data holder pairing two strings, mids and dpIds, with getters and setters, used to link
 * contacts to CRM objects.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * @类描述：联系人和crm对象关联类
 */
public class ObjMidData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mids;
	
	private String dpIds;

	public String getMids() {
		return mids;
	}

	public void setMids(String mids) {
		this.mids = mids;
	}

	public String getDpIds() {
		return dpIds;
	}

	public void setDpIds(String dpIds) {
		this.dpIds = dpIds;
	}

}
