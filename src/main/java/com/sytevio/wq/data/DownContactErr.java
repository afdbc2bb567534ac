package com.sytevio.wq.data;

import com.sytevio.utils.annotation.sqlite.Id;

/**
 * A contact whose download failed; it is fetched again later.
 */
public class DownContactErr extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String mid;

	public DownContactErr() {
	}

	public DownContactErr(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
