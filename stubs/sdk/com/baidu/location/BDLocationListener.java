package com.baidu.location;

/**
 * Stands in for Baidu location's BDLocationListener: receives the fixes of a LocationClient.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
