/*
 * Pairs a person's mid with that person's message total; both fields are boxed, start null, and
 * can only be reached through plain getters and setters.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

public class WorkSumWeboData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String mid; // 人mid
	private Integer msgCnt; // 消息总数

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Integer getMsgCnt() {
		return msgCnt;
	}

	public void setMsgCnt(Integer msgCnt) {
		this.msgCnt = msgCnt;
	}
}
