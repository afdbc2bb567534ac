package com.sytevio.wq.data.global;

/**
 * App-wide constants and debug switches.
 */
public class GlobalConstants {

	/** Extra logging of the contact download. */
	public static boolean DEBUG_CONTACT = false;

	/** Extra logging of file uploads. */
	public static boolean debug_upfile = false;

	/** Width in dp of a video or location cell in a chat. */
	public static final int ICON_VIDEO_WIDTH = 120;

	/** Most pictures one post or approval carries. */
	public static final int IMAGE_MAX = 9;

	/** Delay in ms before a delayed reload. */
	public static final Integer DELAY_TIME = 500;

	/** Delay in ms before a search runs after typing. */
	public static final int DELAY_TIME_ES = 300;

	/** Largest file in bytes that can be sent (20 MB). */
	public static final int MAX_FILE_SIZE = 20 * 1024 * 1024;

	/** Terms of use and privacy page. */
	public static final String LAW_URL = "file:///android_asset/law.html";

	/** Marks a picture path as a file on this device (not yet uploaded). */
	public static final String LOCAL_URL_TAG = "file://";
}
