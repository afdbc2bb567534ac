/*
 * Parameters for adding a visit or communication record, built on MediaParams with the customer,
 * progress status, time, type, attachments and source draft. The int constructor passes itype to
 * MediaParams. The no-argument constructor leaves every field to the setters.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.MediaParams;

/**
 * 新建拜访/沟通记录（VISIT_ADD）的参数：客户、内容、客户进展、时间、附件、定位；存草稿时整个参数以 JSON 存进 DraftData，draftId 指向草稿
 */
public class VisitParams extends MediaParams {

	private static final long serialVersionUID = 1L;

	/**
	 * customerId and customer both describe the customer, one as an id and one as the full JSON;
	 * this class does not keep them in step.
	 */
	private Integer customerId;
	private String customer;		// 客户（Customer的JSON）
	private Integer busiStatus;		// 客户进展（1起）
	private Long recordDate;
	private Integer type;		// Visit.VisitType
	private String fileList;		// 附件（JSON）
	/**
	 * Stays null unless set, since no constructor fills it.
	 */
	private Integer draftId;		// 来自的草稿

	public VisitParams() {
	}

	public VisitParams(int itype) {
		super(itype);
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Integer getBusiStatus() {
		return busiStatus;
	}

	public void setBusiStatus(Integer busiStatus) {
		this.busiStatus = busiStatus;
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public Integer getDraftId() {
		return draftId;
	}

	public void setDraftId(Integer draftId) {
		this.draftId = draftId;
	}

}
