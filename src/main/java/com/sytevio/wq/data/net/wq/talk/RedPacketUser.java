/*
 * Groups the user's id, name and icon as three strings with plain getters and setters; nothing
 * here checks or fills them, so any may be null until set.
 */
package com.sytevio.wq.data.net.wq.talk;

import com.sytevio.wq.data.BaseData;

/**
 * The user as the red-packet/wallet library knows him.
 */
public class RedPacketUser extends BaseData {

	private static final long serialVersionUID = 1L;

	private String userIcon;
	private String userName;
	private String userId;


	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
