package com.sytevio.wq.data;

/**
 * A work item's state in a list.
 */
public class WorkItemData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String tst;
	private String status;


	public String getTst() {
		return tst;
	}

	public void setTst(String tst) {
		this.tst = tst;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
