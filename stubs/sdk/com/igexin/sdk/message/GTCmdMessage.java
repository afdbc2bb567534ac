package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Stands in for GeTui's GTCmdMessage: the answer to a command (such as binding an alias) that GeTui
 * hands to the app's GTIntentService. The app only logs it; the stand-in sends no commands.
 */
public class GTCmdMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
