/*
 * Holds the company id, the warn text and two integer codes for warn and voice type, with plain
 * getters and setters and no logic.
 */
package com.sytevio.wq.data.net.wq.tips;

import com.sytevio.wq.data.BaseData;

/**
 * How a push is announced: the text shown, sound or silence, and the company.
 */
public class MsgWarnData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String coId;
	/**
	 * Both codes are boxed Integers and stay null until set, so callers comparing them with int
	 * values must check for null first.
	 */
	private Integer warnType;
	private String warn;
	private Integer voiceType;


	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getWarnType() {
		return warnType;
	}

	public void setWarnType(Integer warnType) {
		this.warnType = warnType;
	}

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}

	public Integer getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(Integer voiceType) {
		this.voiceType = voiceType;
	}
}
