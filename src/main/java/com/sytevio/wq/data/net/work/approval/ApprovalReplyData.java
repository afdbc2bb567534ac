/*
 * Holds one reply for the approval_reply_data table, keyed by rpId, with string fields for author
 * mid, the aId it belongs to, content and cDate. The upId and up_mid pair appears to point at
 * another reply and its author. gCoId overrides BaseData's accessors with a local field.
 */
package com.sytevio.wq.data.net.work.approval;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "approval_reply_data")
public class ApprovalReplyData extends BaseData {

	private static final long serialVersionUID = 1L;
	@Id
	private String rpId;
	private String mid;
	private String aId;
	private String content;
	private String cDate;
	private String gCoId;
	private String upId;
	/**
	 * Named in snake_case, unlike upId beside it, so its getter and setter are getUp_mid and
	 * setUp_mid.
	 */
	private String up_mid;

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public String getUp_mid() {
		return up_mid;
	}

	public void setUp_mid(String up_mid) {
		this.up_mid = up_mid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
	
	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getcDate() {
		return cDate;
	}

	public void setcDate(String cDate) {
		this.cDate = cDate;
	}
	
	/**
	 * Overrides the BaseData accessor, backed by this class's own gCoId field, which starts null.
	 */
	@Override
	public String getgCoId() {
		return gCoId;
	}

	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}
}
