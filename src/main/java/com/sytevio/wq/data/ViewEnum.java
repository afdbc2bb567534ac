package com.sytevio.wq.data;

/**
 * Kinds used by shared views.
 */
public class ViewEnum {

	/**
	 * Whose praise and reply list a feed view shows: the work circle (wc) or the company feed (webo).
	 */
	public enum ZanReplyEnum {
		INIT(0), TYPE_WC(1), TYPE_WEBO(2);

		private int value;

		private ZanReplyEnum(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
