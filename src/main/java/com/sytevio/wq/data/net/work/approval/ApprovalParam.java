/*
 * Carries the fields of an approval request on top of ServiceParams, with aType defaulting to 1
 * and fiIds overriding the parent's accessors.
 */
package com.sytevio.wq.data.net.work.approval;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class ApprovalParam extends ServiceParams{

	private String title;
	private String content;
	private String fiIds;
	private String lMans;
	private String lNMans;
	/**
	 * Starts at 1, so a request whose type is never set still sends 1.
	 */
	private int aType = 1;
	private String info;

	public ApprovalParam() {
		super();
	}

	/**
	 * Passes the int straight to the ServiceParams constructor; this class adds no use of it.
	 */
	public ApprovalParam(int value) {
		super(value);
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

	public String getlMans() {
		return lMans;
	}

	public void setlMans(String lMans) {
		this.lMans = lMans;
	}

	public String getlNMans() {
		return lNMans;
	}

	public void setlNMans(String lNMans) {
		this.lNMans = lNMans;
	}

	/**
	 * Overrides ServiceParams' accessor, backed by this class's own fiIds field.
	 */
	@Override
	public String getFiIds() {
		return fiIds;
	}

	@Override
	public void setFiIds(String fiIds) {
		this.fiIds = fiIds;
	}

	public int getaType() {
		return aType;
	}

	public void setaType(int aType) {
		this.aType = aType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
