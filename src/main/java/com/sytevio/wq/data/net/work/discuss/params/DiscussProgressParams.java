/*
 * Collects the values for a progress report request on top of ServiceParams, built either with an
 * iType passed to the superclass or with its no-arg constructor. Fields are Strings or boxed
 * Integers that start null, and each accessor pair only stores and returns its field, so any
 * conversion, parsing or validation happens in the caller.
 */
package com.sytevio.wq.data.net.work.discuss.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class DiscussProgressParams extends ServiceParams {

	public DiscussProgressParams() {
		super();
	}

	public DiscussProgressParams(Integer iType) {
		super(iType);
	}

	private String locusContent;
	private String realContent;
	/**
	 * progress is held as text, so no numeric range is enforced here.
	 */
	private String progress;
	private String fiUrls;
	private String projectId;
	private String link;
	private String upMid;
	private String content; //上报内容
	
	/**
	 * msgType and playTime are boxed, so an unset value reads as null and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer msgType;
	private Integer playTime;
	private String upId;
	/**
	 * 上报Id
	 */
	private String dId;
	/**
	 * 万能参数
	 */
	private String universal;
	
	
	public String getLocusContent() {
		return locusContent;
	}
	public void setLocusContent(String locusContent) {
		this.locusContent = locusContent;
	}
	public String getRealContent() {
		return realContent;
	}
	public void setRealContent(String realContent) {
		this.realContent = realContent;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getFiUrls() {
		return fiUrls;
	}
	public void setFiUrls(String fiUrls) {
		this.fiUrls = fiUrls;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getUpId() {
		return upId;
	}
	public void setUpId(String upId) {
		this.upId = upId;
	}
	/**
	 * getdId keeps the field's lowercase d in its name, and its setter sits after the upMid
	 * accessors rather than next to it.
	 */
	public String getdId() {
		return dId;
	}
	public String getUpMid() {
		return upMid;
	}
	public void setUpMid(String upMid) {
		this.upMid = upMid;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public Integer getMsgType() {
		return msgType;
	}
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	public String getUniversal() {
		return universal;
	}
	public void setUniversal(String universal) {
		this.universal = universal;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getPlayTime() {
		return playTime;
	}
	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}
	
}
