package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * Whether a talk rings (remind 1) or is muted (remind 2).
 */
public class TalkRemindData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer remind;


	public Integer getRemind() {
		return remind;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}
}
