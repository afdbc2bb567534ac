package com.tencent.connect.auth;

/**
 * Stands in for the Tencent open SDK's QQToken: the app id and, after a sign-in, the session. No
 * sign-in succeeds in the stand-in, so a token never holds a session.
 */
public class QQToken {

	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return false;
	}
}
