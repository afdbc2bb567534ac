package com.umeng.socialize.bean;

/**
 * Stands in for Umeng social's SHARE_MEDIA: the platforms the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
	WEIXIN, QQ
}
