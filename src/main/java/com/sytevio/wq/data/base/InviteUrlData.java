package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * The link a member sends to invite others.
 */
public class InviteUrlData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String inviteUrl;


	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}
}
