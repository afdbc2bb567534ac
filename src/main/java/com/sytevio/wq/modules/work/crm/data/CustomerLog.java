/*
 * Holds one history entry for a customer: its historyId, mid, opTime as a Long, and the list of
 * changes in opList.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 客户操作记录
 */
public class CustomerLog extends BaseData {

	private static final long serialVersionUID = 1L;
	
	private Integer historyId;
	
	private String mid;
	
	private Long opTime;
	
	/**
	 * Exchanged under the JSON key detailList and kept as a String rather than a list of objects.
	 */
	@JSONField(name = "detailList")
	private String opList;

	public Integer getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Long getOpTime() {
		return opTime;
	}

	public void setOpTime(Long opTime) {
		this.opTime = opTime;
	}

	public String getOpList() {
		return opList;
	}

	public void setOpList(String opList) {
		this.opList = opList;
	}
}
