package com.sytevio.wq.data.net.work;

import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.WorkEnum;

/**
 * A tile of the work tab: a built-in module (local, imgUrl is a drawable id) or a company's web
 * plug (workUrl, imgUrl is its logo url).
 */
public class WorkData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String key;
	private String realName;
	private String imgUrl;
	private String plugNo;
	private String workUrl;
	private Integer id;
	private boolean local;
	private Integer plugId;

	public WorkData() {
	}

	/**
	 * A built-in module; the image is a drawable id written as text.
	 */
	public WorkData(String key, String realName, String imgUrl) {
		this.key = key;
		this.plugNo = key;
		this.realName = realName;
		this.imgUrl = imgUrl;
		this.local = true;
	}

	/**
	 * A company's web plug.
	 */
	public WorkData(String plugNo, String realName, String workUrl, String imgUrl) {
		this.key = plugNo;
		this.plugNo = plugNo;
		this.realName = realName;
		this.workUrl = workUrl;
		this.imgUrl = imgUrl;
		this.local = false;
	}

	public WorkData(WorkEnum.WorkItemEnum itemEnum) {
		this.id = itemEnum.getId();
		this.key = itemEnum.getKey();
		this.plugNo = itemEnum.getKey();
		this.realName = itemEnum.getTitle();
		this.imgUrl = itemEnum == WorkEnum.WorkItemEnum.BLANK ? null : "" + itemEnum.getIcon();
		this.local = true;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPlugNo() {
		return plugNo;
	}

	public void setPlugNo(String plugNo) {
		this.plugNo = plugNo;
	}

	public String getWorkUrl() {
		return workUrl;
	}

	public void setWorkUrl(String workUrl) {
		this.workUrl = workUrl;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public Integer getPlugId() {
		return plugId;
	}

	public void setPlugId(Integer plugId) {
		this.plugId = plugId;
	}
}
