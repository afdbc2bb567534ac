/*
 * Holds one message's send_no, send_status and receiver_mid with getters and setters. send_status
 * is a primitive int, so it reads 0 when never set.
 */
package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

import java.io.Serializable;

public class MsgStatus extends BaseData implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -5422512908202702535L;

	private String send_no;
	private int	 send_status;
	private String receiver_mid;

	
	
	public MsgStatus() {
		super();
	}

	public MsgStatus(String send_no, int send_status, String receiver_mid) {
		super();
		this.send_no = send_no;
		this.send_status = send_status;
		this.receiver_mid = receiver_mid;
	}
	
	/**
	 * Two-argument form leaves receiver_mid null.
	 */
	public MsgStatus(String send_no, int send_status) {
		super();
		this.send_no = send_no;
		this.send_status = send_status;
	}

	public String getSend_no() {
		return send_no;
	}

	public void setSend_no(String send_no) {
		this.send_no = send_no;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	public String getReceiver_mid() {
		return receiver_mid;
	}

	public void setReceiver_mid(String receiver_mid) {
		this.receiver_mid = receiver_mid;
	}
	
	
	
}
