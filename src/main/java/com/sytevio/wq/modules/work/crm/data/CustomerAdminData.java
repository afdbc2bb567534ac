package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * 部门人员
 */
public class CustomerAdminData extends BaseData {

	private static final long serialVersionUID = 1L;
	
	@Id
	private String mid;

	private boolean bCheck;
	
	/**
	 * No no-argument constructor is declared, so every instance needs a mid and a check flag up
	 * front.
	 */
	public CustomerAdminData(String mid,boolean bCheck) {
		this.mid = mid;
		this.bCheck = bCheck;
	}

	/**
	 * @param mid the mid to set
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * @return the mid
	 */
	public String getMid() {
		return mid;
	}

	/**
	 * @return the bCheck
	 */
	public boolean isbCheck() {
		return bCheck;
	}

	/**
	 * @param bCheck the bCheck to set
	 */
	public void setbCheck(boolean bCheck) {
		this.bCheck = bCheck;
	}
}
