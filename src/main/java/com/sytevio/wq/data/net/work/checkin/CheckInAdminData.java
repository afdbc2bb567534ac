/*
 * Carries a single company-level flag, isPublic, as a nullable Integer with plain accessors.
 */
package com.sytevio.wq.data.net.work.checkin;

import com.sytevio.wq.data.BaseData;

/**
 * Check-in settings of a company.
 */
public class CheckInAdminData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer isPublic;


	/**
	 * Returns null until a value is set.
	 */
	public Integer getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}
}
