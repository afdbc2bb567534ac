/*
 * Pairs an Integer readId with a String rpId, both with plain accessors and no logic.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.wq.data.BaseData;

/**
 * A read receipt request sent in a meeting.
 */
public class DiscussRead extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * readId is boxed and reads null until it is set.
	 */
	private Integer readId;
	private String rpId;


	public Integer getReadId() {
		return readId;
	}

	public void setReadId(Integer readId) {
		this.readId = readId;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}
}
