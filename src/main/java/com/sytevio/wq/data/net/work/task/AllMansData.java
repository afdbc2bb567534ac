/*
 * Holds two person strings under BaseData with plain accessors; each is a single String, so how
 * several people are packed into it is left to the code that fills and reads it.
 */
package com.sytevio.wq.data.net.work.task;

import com.sytevio.wq.data.BaseData;

public class AllMansData extends BaseData{
	
	private static final long serialVersionUID = 1L;
	
	private String approvalMans;		//执行人
	private String approvalNotifyMans;	//状态抄送人

	public String getApprovalMans() {
		return approvalMans;
	}

	public void setApprovalMans(String approvalMans) {
		this.approvalMans = approvalMans;
	}

	public String getApprovalNotifyMans() {
		return approvalNotifyMans;
	}

	public void setApprovalNotifyMans(String approvalNotifyMans) {
		this.approvalNotifyMans = approvalNotifyMans;
	}

}
