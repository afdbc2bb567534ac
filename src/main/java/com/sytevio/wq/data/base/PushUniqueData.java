package com.sytevio.wq.data.base;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * The id of a push already handled, so a push that comes twice is handled once.
 */
public class PushUniqueData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String gmsgId;

	public PushUniqueData() {
	}

	public PushUniqueData(String gmsgId) {
		this.gmsgId = gmsgId;
	}

	public String getGmsgId() {
		return gmsgId;
	}

	public void setGmsgId(String gmsgId) {
		this.gmsgId = gmsgId;
	}
}
