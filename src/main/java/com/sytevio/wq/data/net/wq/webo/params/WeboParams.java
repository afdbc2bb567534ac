/*
 * Adds nothing to MediaParams; both constructors pass straight through, with itype unchanged.
 */
package com.sytevio.wq.data.net.wq.webo.params;

import com.sytevio.wq.data.MediaParams;

/**
 * Parameters of a company-feed post.
 */
public class WeboParams extends MediaParams {

	private static final long serialVersionUID = 1L;


	public WeboParams() {
		super();
	}

	public WeboParams(Integer itype) {
		super(itype);
	}
}
