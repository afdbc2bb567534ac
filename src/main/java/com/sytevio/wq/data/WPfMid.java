package com.sytevio.wq.data;

/**
 * Key/value store of one member id (a preferences file per member): font scale, wallet and
 * red-packet switches, the last work-circle message.
 */
public class WPfMid extends WPf {

	private static WPfMid instance;

	private WPfMid(String name) {
		super(name);
	}

	public static synchronized WPfMid getInstance() {
		String mid = currentMid();
		if (instance == null || !mid.equals(instance.mid)) {
			instance = new WPfMid("wpf_mid_" + mid);
			instance.mid = mid;
		}
		return instance;
	}

	public static synchronized void setInstance(WPfMid wpf) {
		instance = wpf;
	}
}
