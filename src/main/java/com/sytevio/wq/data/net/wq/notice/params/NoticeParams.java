/*
 * Request parameter bean with seven String fields and no logic beyond getters and setters. The
 * iType constructor passes its value to ServiceParams, and the no-argument one leaves it to that
 * superclass's default.
 */
package com.sytevio.wq.data.net.wq.notice.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class NoticeParams extends ServiceParams {

	private String	title;
	private String content;
	private String fiId;
	/**
	 * Kept as a String, so no date parsing or format check happens here.
	 */
	private String gmtCreate;
	/**
	 * scMids and scDpIds are each one String, not a list, and nothing here splits or validates
	 * them.
	 */
	private String scMids;
	private String scDpIds;
	private String clId;
		
	public String getScMids() {
		return scMids;
	}

	public void setScMids(String scMids) {
		this.scMids = scMids;
	}

	public String getScDpIds() {
		return scDpIds;
	}

	public void setScDpIds(String scDpIds) {
		this.scDpIds = scDpIds;
	}
	
	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}

	public NoticeParams() {
		super();
	}

	public NoticeParams(Integer iType) {
		super(iType);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getFiId() {
		return fiId;
	}

	public void setFiId(String fiId) {
		this.fiId = fiId;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}



	
}
