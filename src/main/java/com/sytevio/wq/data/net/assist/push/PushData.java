/*
 * Carries a push or a local event as a numeric type with its JSON text in message. It also holds
 * the member id and company id the event concerns, all set through setters after the empty
 * constructor.
 */
package com.sytevio.wq.data.net.assist.push;

import com.sytevio.wq.data.BaseData;

/**
 * A push or a local event carried to the screens: its type and message (JSON).
 */
public class PushData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so a missing type stays null, and comparing it to an int unboxes it and throws
	 * on null.
	 */
	private Integer msgType;
	private String message;
	private String mid;
	private String coId;

	public PushData() {
	}

	public String getMid() {
		return mid;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
