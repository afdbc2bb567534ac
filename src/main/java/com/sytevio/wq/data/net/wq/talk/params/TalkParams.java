/*
 * Extends ServiceParams with the receiver, the content and a play time; its two constructors only
 * pass through to the parent's.
 */
package com.sytevio.wq.data.net.wq.talk.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * Parameters of sending a chat message: the receiver and the message (JSON).
 */
public class TalkParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String toMan;
	private String content;
	/**
	 * Boxed, so it stays null unless set.
	 */
	private Integer playTime;

	public TalkParams() {
		super();
	}

	/**
	 * itype goes unchanged to ServiceParams(Integer); this class does nothing else with it.
	 */
	public TalkParams(Integer itype) {
		super(itype);
	}
	public String getToMan() {
		return toMan;
	}

	public void setToMan(String toMan) {
		this.toMan = toMan;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}
}
