package com.sytevio.wq.data;

/**
 * Key/value store of one member id that outlives the per-login WPf cleanup on a company change: font
 * scale, wallet and red-packet switches, the last work-circle message.
 */
public class WPfMid extends WPf {

	private static WPfMid instance;

	private WPfMid(String name) {
		super(name);
	}

	public static synchronized WPfMid getInstance() {
		if (instance == null) {
			instance = new WPfMid("wpf_mid_" + currentMid());
		}
		return instance;
	}

	public static synchronized void setInstance(WPfMid wpf) {
		instance = wpf;
	}
}
