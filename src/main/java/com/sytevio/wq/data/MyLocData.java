/*
 * Builds a place through constructors that each call the next shorter one and add fields, so the
 * longest sets everything the shorter ones do. setPoiInfo swaps in a picked place's position and
 * text while poiToLocData sets the region fields, and clone copies the whole bean through its JSON
 * text.
 */
package com.sytevio.wq.data;

/**
 * A located place: coordinates, region fields and the address text (addrStr) with the place name
 * (addrName). bJustMap: the map only shows the place, it does not locate again.
 */
public class MyLocData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a bean built by the empty constructor, or parsed from JSON without them, has null
	 * coordinates.
	 */
	private Double latitude;
	private Double longitude;
	private String addrStr;
	private String addrName;
	private String provinc;
	private String city;
	private String district;
	private String street;
	private String strNum;
	private String time;
	private boolean canDelete;
	/**
	 * Only the longest constructor and setbJustMap set this; the other constructors leave it
	 * false.
	 */
	private boolean bJustMap;
	private String cityCode;
	private String adCode;
	private Float radius;

	/**
	 * Leaves every field null and both flags false.
	 */
	public MyLocData() {
	}

	public MyLocData(Double latitude, Double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public MyLocData(Double latitude, Double longitude, String addrStr, String addrName) {
		this(latitude, longitude, addrStr);
		this.addrName = addrName;
	}

	public MyLocData(Double latitude, Double longitude, String provinc, String city, String district, String street,
			String strNum, String addrStr, String addrName) {
		// Here the region strings come before addrStr and addrName, unlike the shorter
		// constructors; all are Strings, so a wrong order still compiles.
		this(latitude, longitude, addrStr, addrName);
		poiToLocData(provinc, city, district, street, strNum);
	}

	public MyLocData(Double latitude, Double longitude, String provinc, String city, String district, String street,
			String strNum, String cityCode, String adCode, String addrStr, Float radius, String time, String addrName) {
		// In this form addrStr sits between adCode and radius, not at the end with addrName.
		this(latitude, longitude, provinc, city, district, street, strNum, addrStr, addrName);
		this.cityCode = cityCode;
		this.adCode = adCode;
		this.radius = radius;
		this.time = time;
	}

	public MyLocData(Double latitude, Double longitude, String provinc, String city, String district, String street,
			String strNum, String cityCode, String adCode, String addrStr, Float radius, String time, String addrName,
			boolean bJustMap) {
		this(latitude, longitude, provinc, city, district, street, strNum, cityCode, adCode, addrStr, radius, time,
				addrName);
		this.bJustMap = bJustMap;
	}

	/**
	 * Takes a picked place (POI): its coordinates, name and address replace the located ones.
	 */
	public void setPoiInfo(Double latitude, Double longitude, String addrName, String addrStr) {
		// The parameters take addrName before addrStr, the reverse of the constructors. Region
		// fields, cityCode, adCode, radius and time are left as they were.
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrName = addrName;
		this.addrStr = addrStr;
	}

	/**
	 * Sets the region fields (kept from the located place when a POI was picked).
	 */
	public void poiToLocData(String provinc, String city, String district, String street, String strNum) {
		this.provinc = provinc;
		this.city = city;
		this.district = district;
		this.street = street;
		this.strNum = strNum;
	}

	@Override
	public Object clone() {
		// fromString parses toString's fastjson output into a new MyLocData, so only properties
		// fastjson both writes and reads are copied, and a failed parse makes clone return null;
		// super.clone is never called.
		return BaseData.fromString(MyLocData.class, toString());
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public boolean isbJustMap() {
		return bJustMap;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public Float getRadius() {
		return radius;
	}

	public void setRadius(Float radius) {
		this.radius = radius;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}

	public String getProvinc() {
		return provinc;
	}

	public void setProvinc(String provinc) {
		this.provinc = provinc;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStrNum() {
		return strNum;
	}

	public void setStrNum(String strNum) {
		this.strNum = strNum;
	}

	/**
	 * time is stored as the String given, with no parsing or format check.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Lets beans from the shorter constructors turn bJustMap on after they are built.
	 */
	public void setbJustMap(boolean bJustMap) {
		this.bJustMap = bJustMap;
	}
}
