/*
 * Plain serializable bean of four strings for an outside message. It has only the implicit empty
 * constructor, so every field starts null until set.
 */
package com.sytevio.wq.data.net.assist.push;

import com.sytevio.wq.data.BaseData;

/**
 * A message from outside the app (an outer notification).
 */
public class OutMsgData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String fromId;
	private String content;
	private String title;
	/**
	 * clickUrl is kept apart from content; nothing in this class opens or checks it.
	 */
	private String clickUrl;


	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
}
