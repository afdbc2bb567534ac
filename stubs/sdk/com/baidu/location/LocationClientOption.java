package com.baidu.location;

/**
 * Stands in for Baidu location's LocationClientOption: the settings a LocationClient runs with.
 * LocationClient reads openGps (GPS as well as the network provider), scanSpan (under 1000 ms one
 * fix only, as Baidu's SDK does) and disableCache (no last known fix at start).
 */
public class LocationClientOption {

	/** Baidu's location modes; high accuracy uses GPS and the network. */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String addrType;
	String coorType;
	boolean openGps;
	int scanSpan;
	boolean disableCache;
	boolean isNeedAddress;
	String prodName;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
