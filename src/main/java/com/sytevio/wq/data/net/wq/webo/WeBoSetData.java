package com.sytevio.wq.data.net.wq.webo;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * Feed settings of a member (the picture on his page), kept per company (WeBoActivity reads it by
 * the company id).
 */
public class WeBoSetData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer wtype;
	private String photo;
	@Id
	private String coId;

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getWtype() {
		return wtype;
	}

	public void setWtype(Integer wtype) {
		this.wtype = wtype;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
