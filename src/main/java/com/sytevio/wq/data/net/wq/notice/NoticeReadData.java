/*
 * Carries two Integer counts, readed and unRead, each null until set.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.wq.data.BaseData;

public class NoticeReadData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer	readed;
	
	private Integer unRead;

	/**
	 * Overrides the BaseData accessor so the value is kept in this class's own readed field.
	 */
	@Override
	public Integer getReaded() {
		return readed;
	}

	@Override
	public void setReaded(Integer readed) {
		this.readed = readed;
	}

	public Integer getUnRead() {
		return unRead;
	}

	public void setUnRead(Integer unRead) {
		this.unRead = unRead;
	}
	
}
