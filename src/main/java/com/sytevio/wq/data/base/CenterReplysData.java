/*
 * Plain serializable bean of one reply: the author's mid, the reply's own id, its text, and the
 * two fields up_mid and upReplyerId; every field is a String and starts null, as only setters fill
 * them.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * A reply in a feed item's reply list.
 */
public class CenterReplysData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String replyId;
	private String content;
	/**
	 * up_mid keeps its underscore name, so its accessors are getUp_mid and setUp_mid, unlike the
	 * camel-case rest; renaming the field or its accessors changes the property name that
	 * getter-based mapping sees.
	 */
	private String up_mid;
	private String upReplyerId;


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

	public String getUp_mid() {
		return up_mid;
	}

	public void setUp_mid(String up_mid) {
		this.up_mid = up_mid;
	}

	public String getUpReplyerId() {
		return upReplyerId;
	}

	public void setUpReplyerId(String upReplyerId) {
		this.upReplyerId = upReplyerId;
	}
}
