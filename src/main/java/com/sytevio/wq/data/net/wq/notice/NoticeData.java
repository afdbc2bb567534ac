/*
 * Holds a notice's list row: title, summary, picture url, creation text and category id, with
 * plain accessors and no logic.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A company notice, stored by id.
 */
public class NoticeData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String listShowTime;
	private String title;
	private String summary;
	private String imgUrl;
	@Id
	private String id;
	/**
	 * receiveType is a nullable Integer; the other fields are strings, including the times in
	 * listShowTime and gmtCreate.
	 */
	private Integer receiveType;
	private String sendNo;
	private String gmtCreate;
	/** The notice's category (NoticeCategoryData.cId), which the category list filters by. */
	private String clId;

	/**
	 * Leaves every field null for setters or a deserializer.
	 */
	public NoticeData() {
	}

	/**
	 * Fills five fields; listShowTime, receiveType, sendNo and clId stay null, so a notice built
	 * this way has no category until setClId is called.
	 */
	public NoticeData(String id, String title, String summary, String imgUrl, String gmtCreate) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.imgUrl = imgUrl;
		this.gmtCreate = gmtCreate;
	}

	public String getListShowTime() {
		return listShowTime;
	}

	public void setListShowTime(String listShowTime) {
		this.listShowTime = listShowTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getReceiveType() {
		return receiveType;
	}

	public void setReceiveType(Integer receiveType) {
		this.receiveType = receiveType;
	}

	public String getSendNo() {
		return sendNo;
	}

	public void setSendNo(String sendNo) {
		this.sendNo = sendNo;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}
}
