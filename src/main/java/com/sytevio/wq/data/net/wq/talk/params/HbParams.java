/*
 * Request parameters using the same issuedMid, getMid, universal and dId names that
 * RedPacketMsgData carries, plus getFinish and type as Integers. The iType constructor passes its
 * value straight to ServiceParams.
 */
package com.sytevio.wq.data.net.wq.talk.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class HbParams extends ServiceParams {


	private String issuedMid;
	
	private String getMid;
	
	/**
	 * Integer, so an unset value stays null, unlike the int itype in RedPacketMsgData.
	 */
	private Integer getFinish;

	private String universal;
	
	/**
	 * Separate from the iType handed to the superclass constructor; setting one does not set the
	 * other.
	 */
	private Integer type;
	
	private String	dId;
	
	public HbParams() {
		super();
	}

	public HbParams(Integer iType) {
		super(iType);
	}

	public String getIssuedMid() {
		return issuedMid;
	}

	public void setIssuedMid(String issuedMid) {
		this.issuedMid = issuedMid;
	}

	public String getGetMid() {
		return getMid;
	}

	public void setGetMid(String getMid) {
		this.getMid = getMid;
	}

	public Integer getGetFinish() {
		return getFinish;
	}

	public void setGetFinish(Integer getFinish) {
		this.getFinish = getFinish;
	}

	public String getUniversal() {
		return universal;
	}

	public void setUniversal(String universal) {
		this.universal = universal;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	
	
}
