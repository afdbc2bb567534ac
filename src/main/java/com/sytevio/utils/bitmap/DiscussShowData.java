package com.sytevio.utils.bitmap;

import com.sytevio.data.UtilData;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;

/**
 * What a discussion's group avatar is drawn from: its members and their avatar addresses, stored
 * under the picture key "mutil:" + dId. iconStrs holds one entry per member, joined by ",":
 * the avatar address, "-1" for a member without avatar, "-2" for an unknown member. status 2
 * means some member was unknown, so the avatar is rebuilt on the next use.
 */
@Table(name = "discuss_show")
public class DiscussShowData extends UtilData {

	private static final long serialVersionUID = 1L;

	@Id
	private String imgKey;
	private String dId;
	private String manIds;
	private String cId;
	private String gCoId;
	private String iconStrs;
	private int status;

	public DiscussShowData() {
	}

	public DiscussShowData(String dId, String manIds, String cId, String gCoId) {
		this.dId = dId;
		this.manIds = manIds;
		this.cId = cId;
		this.gCoId = gCoId;
	}

	public String getImgKey() {
		return imgKey;
	}

	public void setImgKey(String imgKey) {
		this.imgKey = imgKey;
	}

	public String getdId() {
		return dId;
	}

	public String getManIds() {
		return manIds;
	}

	public String getcId() {
		return cId;
	}

	public String getgCoId() {
		return gCoId;
	}

	public String getIconStrs() {
		return iconStrs;
	}

	public void setIconStrs(String iconStrs) {
		this.iconStrs = iconStrs;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
