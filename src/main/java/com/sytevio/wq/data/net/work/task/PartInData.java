package com.sytevio.wq.data.net.work.task;

import com.sytevio.wq.data.BaseData;

/**
 * A member taking part in a task, project or meeting.
 */
public class PartInData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String name;


	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
