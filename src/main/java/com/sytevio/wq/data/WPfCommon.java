package com.sytevio.wq.data;

/**
 * Key/value store of the device, the same for every account: the last account, the login way, the
 * private server setting ({@code is_private_ip}, {@code private_ip}), the default password.
 */
public class WPfCommon extends WPf {

	private static WPfCommon instance;

	private WPfCommon() {
		super("wpf_common");
	}

	public static synchronized WPfCommon getInstance() {
		if (instance == null) {
			instance = new WPfCommon();
		}
		return instance;
	}

	public static synchronized void setInstance(WPfCommon wpf) {
		instance = wpf;
	}
}
