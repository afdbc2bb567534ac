/*
 * Payload of a red-packet message. It holds content, rpId, dId, issuedMid, getMid and universal as
 * strings plus the int itype code. It only has default construction, so every field starts null
 * except itype, which starts at 0.
 */
package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

public class RedPacketMsgData extends BaseData {

	private static final long serialVersionUID = -3078734159273038214L;
	
    private String	content;
	
    private String rpId;
    
    /**
     * Accessors are named getdId and setdId, keeping the field name exactly after get and set.
     */
    private String dId;
    
    /**
     * 01=领单个红包消息 02=领多红包消息(群里所有人可领)03=领多红包消息（指定部分人可领）04 全局红包（所以人都可以领取的红包）
     */
    private int itype;
      
    private String issuedMid;
    
    /**
     * getMid is the field's own name, so its getter is getGetMid; it is not an accessor for a mid
     * field.
     */
    private String getMid;
    
    private String universal;

	public String getUniversal() {
		return universal;
	}

	public void setUniversal(String universal) {
		this.universal = universal;
	}

	public String getGetMid() {
		return getMid;
	}

	public void setGetMid(String getMid) {
		this.getMid = getMid;
	}

	public String getIssuedMid() {
		return issuedMid;
	}

	public void setIssuedMid(String issuedMid) {
		this.issuedMid = issuedMid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	/**
	 * Returns 0 when never set, which is none of the codes listed in the field's comment.
	 */
	public int getItype() {
		return itype;
	}

	public void setItype(int itype) {
		this.itype = itype;
	}
	
	
}
