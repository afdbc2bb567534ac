/*
 * Holds one reply on a feed item: its text, the ids of the reply, the item and two members, a
 * creation time and an attachment string, with plain getters and setters. Unlike WeBoData it does
 * not parse files, so any attachments stay a raw string here.
 */
package com.sytevio.wq.data.net.wq.webo;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A reply on a feed item, stored by replyId.
 */
public class WeBoReplysData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String content;
	@Id
	private String replyId;
	private String mid;
	private String up_mid;
	private String gmtCreate;
	private String msgId;
	private String files;


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getUp_mid() {
		return up_mid;
	}

	public void setUp_mid(String up_mid) {
		this.up_mid = up_mid;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}
}
