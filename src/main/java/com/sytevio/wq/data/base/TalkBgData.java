/*
 * Records a background image choice as a row of the talk_bg_data table keyed by globalId, linking
 * an image type and an image path to a mid and a friendId.
 */
package com.sytevio.wq.data.base;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "talk_bg_data")
public class TalkBgData extends BaseData {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the annotated key, yet neither constructor assigns it, so it is null until
	 * setGlobalId is called.
	 */
	@Id
	private Integer globalId;

	private Integer imgType; // 背景类型
	private String mid;
	private String friendId;
	private String imgPath; // 图片路径

	public TalkBgData() {

	}

	/**
	 * Fills the four descriptive fields in one step and leaves the key unset; a null argument is
	 * stored as null, since nothing here checks the values.
	 */
	public TalkBgData(Integer imgType, String mid, String friendId, String imgPath) {
		super();
		this.imgType = imgType;
		this.mid = mid;
		this.friendId = friendId;
		this.imgPath = imgPath;
	}

	public Integer getImgType() {
		return imgType;
	}

	public void setImgType(Integer imgType) {
		this.imgType = imgType;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public Integer getGlobalId() {
		return globalId;
	}

	public void setGlobalId(Integer globalId) {
		this.globalId = globalId;
	}

}
