/*
 * Holds three strings, envId, envMsg and envName. The three-argument constructor fills them all at
 * once, and the no-argument one leaves each null.
 */
package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

public class RedPacketData extends BaseData {

	/**
	 * Same literal as in RedPacketMsgData, but each class is checked on its own, so the match does
	 * not link them.
	 */
	private static final long serialVersionUID = -3078734159273038214L;

	public RedPacketData() {
		super();
	}
	
	public RedPacketData(String envId, String envMsg, String envName) {
		super();
		this.envId = envId;
		this.envMsg = envMsg;
		this.envName = envName;
	}


	private String envId;
    /**
     * 消息
     */
	private String envMsg;
	/**
	 * 来源
	 */
	private String envName;
	
	public String getEnvId() {
		return envId;
	}
	public void setEnvId(String envId) {
		this.envId = envId;
	}
	public String getEnvMsg() {
		return envMsg;
	}
	public void setEnvMsg(String envMsg) {
		this.envMsg = envMsg;
	}
	public String getEnvName() {
		return envName;
	}
	public void setEnvName(String envName) {
		this.envName = envName;
	}
}
