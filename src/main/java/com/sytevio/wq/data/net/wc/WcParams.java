/*
 * Extends MediaParams with the labels and mids strings of a post, and adds the publicType codes
 * for who may see it.
 */
package com.sytevio.wq.data.net.wc;

import com.sytevio.wq.data.MediaParams;

/**
 * Parameters of a work-circle post.
 */
public class WcParams extends MediaParams {

	private static final long serialVersionUID = 1L;

	private String labels;
	/**
	 * A single String, not a list; how several mids are joined is left to the caller.
	 */
	private String mids;

	public WcParams() {
		super();
	}

	public WcParams(Integer itype) {
		super(itype);
	}
	/**
	 * Who may see a post (isPub).
	 */
	public enum publicType {
		/**
		 * value() gives 1 for PUB, 2 for PRI, 3 for PART_VISIBLE and 4 for PART_INVISIBLE.
		 */
		PUB(1), PRI(2), PART_VISIBLE(3), PART_INVISIBLE(4);

		private int value;

		private publicType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public String getLabels() {
		return labels;
	}

	public String getMids() {
		return mids;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public void setMids(String mids) {
		this.mids = mids;
	}
}
