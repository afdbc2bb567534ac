/*
 * One detail line of a customer history entry: opDetail and editType, both Strings, serialized
 * under their own names.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * 客户操作记录详情
 */
public class CustomerLogList extends BaseData {

	private static final long serialVersionUID = 1L;
	
	private String opDetail;
	
	private String editType;

	public String getOpDetail() {
		return opDetail;
	}

	public void setOpDetail(String opDetail) {
		this.opDetail = opDetail;
	}

	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}
}
