/*
 * Carries two nullable Integer codes for a work item; both stay null until set, so callers that
 * unbox them must check for null first.
 */
package com.sytevio.wq.data;

/**
 * A work item's state in a list.
 */
public class WorkItemData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer tst;
	private Integer status;


	public Integer getTst() {
		return tst;
	}

	public void setTst(Integer tst) {
		this.tst = tst;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
