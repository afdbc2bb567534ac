/*
 * Carries one reply as a plain bean of string fields: message id, reply id, author mid, text,
 * attached files and creation time. Only the implicit constructor exists, so every field is null
 * until set.
 */
package com.sytevio.wq.data.net.wc;

import com.sytevio.wq.data.BaseData;

/**
 * A reply in the work circle.
 */
public class WcReplysData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String msgId;
	private String replyId;
	private String mid;
	private String content;
	/**
	 * One String rather than a list; it is stored and returned exactly as given.
	 */
	private String files;
	/**
	 * Text, as in WaitSendData, not a number, so it has to be parsed before any time arithmetic.
	 */
	private String gmtCreate;


	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
}
