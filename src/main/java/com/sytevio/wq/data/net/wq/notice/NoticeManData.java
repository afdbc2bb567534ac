/*
 * A BaseData bean carrying only the receiver's mid, with a plain getter and setter.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.wq.data.BaseData;

/**
 * A receiver of a notice.
 */
public class NoticeManData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;


	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
