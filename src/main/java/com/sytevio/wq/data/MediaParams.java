/*
 * Extends the request parameters of ServiceParams with a post's text, link, publishing flag and
 * place; setLocateData fills all place fields at once, while each field also has its own getter
 * and setter.
 */
package com.sytevio.wq.data;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * Parameters of a request that posts text with pictures, voice, files and a place (a feed item, a
 * task or project dynamic...). content is what is sent, realContent the text as typed.
 */
public class MediaParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Double, so a post without a place leaves both coordinates null.
	 */
	private Double pointy;
	private Double pointx;
	private String addr;
	private String realContent;
	private String link;
	private String content;
	private String adName;
	/**
	 * isPub is held as a String, not a boolean.
	 */
	private String isPub;
	private String clId;
	private String prov;
	private String city;
	private String dist;
	private String street;
	private String stNum;

	public MediaParams() {
		super();
	}

	/**
	 * itype is passed to ServiceParams unchanged; this class keeps no copy of it.
	 */
	public MediaParams(Integer itype) {
		super(itype);
	}
	/**
	 * The place the record is made at.
	 */
	public void setLocateData(String addr, String prov, String city, String dist, String street, String stNum,
			Double pointx, Double pointy, String adName) {
		// Every field is overwritten, nulls included, so a later call with null parts clears what
		// an earlier one set. pointx comes before pointy in the parameters, the reverse of the
		// field order; both are Double, so swapping them compiles and silently moves the point.
		this.addr = addr;
		this.prov = prov;
		this.city = city;
		this.dist = dist;
		this.street = street;
		this.stNum = stNum;
		this.pointx = pointx;
		this.pointy = pointy;
		this.adName = adName;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStNum() {
		return stNum;
	}

	public void setStNum(String stNum) {
		this.stNum = stNum;
	}

	public Double getPointy() {
		return pointy;
	}

	public void setPointy(Double pointy) {
		this.pointy = pointy;
	}

	public Double getPointx() {
		return pointx;
	}

	public void setPointx(Double pointx) {
		this.pointx = pointx;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getRealContent() {
		return realContent;
	}

	public void setRealContent(String realContent) {
		this.realContent = realContent;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * content and realContent are set separately; nothing here derives one from the other.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getIsPub() {
		return isPub;
	}

	public void setIsPub(String isPub) {
		this.isPub = isPub;
	}

	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}
}
