/*
 * Adds to ServiceParams the id of the commented item, the comment text, the id it answers and a
 * status code; the nested enum supplies the status value.
 */
package com.sytevio.wq.data.net.wq.webo.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * Parameters of a comment on a feed item (upId: the reply answered).
 */
public class WeboCommentParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private String msId;
	private String content;
	private String upId;
	/**
	 * Boxed, so it stays null unless set.
	 */
	private Integer status;

	public WeboCommentParams() {
		super();
	}

	public WeboCommentParams(Integer itype) {
		super(itype);
	}
	/**
	 * What a comment answers (status).
	 */
	public enum replyType {
		/**
		 * The only constant; value() gives 1 for it.
		 */
		REPLY(1);

		private int value;

		private replyType(int value) {
			this.value = value;
		}

		/**
		 * Returns the int held by the constant, not its ordinal, so REPLY gives 1 where ordinal()
		 * would give 0.
		 */
		public int value() {
			return value;
		}
	}

	public String getMsId() {
		return msId;
	}

	public String getContent() {
		return content;
	}

	public String getUpId() {
		return upId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMsId(String msId) {
		this.msId = msId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}
}
