package com.sytevio.wq.data.global;

/**
 * Build switches of this edition of the app: which entries and features it shows.
 */
public class CoConfig {

	/** The partner edition (quick registration page from the server, no team greeting). */
	public static boolean bZengtai = false;
	/** Same as bZengtai for the contact code. */
	public static boolean zt = false;
	/** Sharing to outside apps is offered. */
	public static boolean common_share = true;
	/** Sharing from the settings screen. */
	public static boolean setting_share = true;
	/** Friends (contacts outside a company). */
	public static boolean want_friend = true;
	/** Inviting colleagues. */
	public static boolean want_invite = true;
	/** Inviting through QQ. */
	public static boolean invite_qq = true;
	/** Inviting through WeChat. */
	public static boolean invite_wexin = true;
	/** Registering a new account from the login screen. */
	public static boolean want_registr = true;
	/** The rating entry on About. */
	public static boolean about_score = true;
	/** The first-run guide. */
	public static boolean want_guide = true;
	/** true hides the terms page on About. */
	public static boolean about_provision = false;
	/** The 洽好有用 entry on the "me" tab. */
	public static boolean want_weqiagood = false;
	/** true hides the terms page on registration. */
	public static boolean use_law = false;
	/** The voice code option on the SMS check. */
	public static boolean want_callVocie = true;
	/** true for a build fixed to one private server (no server switch). */
	public static boolean private_server = false;
}
