/*
 * Holds one reply or like on a visit record as string fields plus a Long creation time, each with
 * a plain getter and setter.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * 拜访记录的一条回复或赞
 */
public class VisitReplysData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String replyId;
	private String content;
	private String upReplyerId;
	private String msgId;
	/**
	 * Boxed and stays null when not set, so check it before unboxing.
	 */
	private Long gmtCreate;

	public VisitReplysData() {
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpReplyerId() {
		return upReplyerId;
	}

	public void setUpReplyerId(String upReplyerId) {
		this.upReplyerId = upReplyerId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
