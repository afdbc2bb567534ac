package com.sytevio.wq.data.net.work.discuss.params;

import com.sytevio.wq.data.MediaParams;

/**
 * Parameters of a read-receipt request (通告) in a meeting; sent with pictures like other media posts.
 */
public class DiscussReadParams extends MediaParams {

	private static final long serialVersionUID = 1L;

	private String title;
	private String dId;

	public DiscussReadParams() {
		super();
	}

	public DiscussReadParams(Integer itype) {
		super(itype);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}
}
