/*
 * Describes an extra attendance address: a DiscussLocData location with its own lid key and
 * addrName.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.net.work.discuss.DiscussLocData;

/**
 * 考勤附属地址
 */
public class PunchRuleLocData extends DiscussLocData {

	private static final long serialVersionUID = 1L;

	@Id
	private String lid;

	private String addrName;

	public PunchRuleLocData() {

	}

	public PunchRuleLocData(String provinc, String city, String district, String street,
			String strNum, Double latitude, Double longitude, String addrStr, String addrName) {
		// addrName goes to the DiscussLocData constructor and is also stored in this class's own
		// field, which getAddrName and setAddrName here use.
		super(provinc, city, district, street, strNum, latitude, longitude, addrStr, addrName);
		this.addrName = addrName;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}
}
