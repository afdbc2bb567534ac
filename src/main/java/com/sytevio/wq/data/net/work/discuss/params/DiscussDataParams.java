/*
 * Carries a discussion request's values on top of ServiceParams, built either with an iType passed
 * to the superclass or with the no-arg constructor. Each field is a String or boxed number that
 * starts null, and each accessor pair only stores and returns it, with no defaults, conversion or
 * checks.
 */
package com.sytevio.wq.data.net.work.discuss.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * Discuss作为中间件，只作为页面与请求传参对象
 */
public class DiscussDataParams extends ServiceParams{

	public DiscussDataParams(Integer iType) {
		super(iType);
	}

	public DiscussDataParams() {
		super();
	}
	
	private String title;
	private String content;
	/**
	 * bDate and eDate are boxed Long, so an unset date reads as null and unboxing it to long
	 * throws NullPointerException.
	 */
	private Long bDate;
	private Long eDate;
	private Integer vb;	// 可见范围
	private String tmans;
	/**
	 * isSms is an Integer rather than a boolean, so null is a possible unset state and any number
	 * is accepted.
	 */
	private Integer isSms;
	private String tmanNames;	// 被分享人名称
	private String prin;
	private String dId;
	private String tdps;
	

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Accessor names keep the field's lowercase second letter (getbDate, geteDate, getdId), so
	 * callers must use that exact spelling.
	 */
	public Long getbDate() {
		return bDate;
	}
	public void setbDate(Long bDate) {
		this.bDate = bDate;
	}
	public Long geteDate() {
		return eDate;
	}
	public void seteDate(Long eDate) {
		this.eDate = eDate;
	}
	public Integer getVb() {
		return vb;
	}
	public void setVb(Integer vb) {
		this.vb = vb;
	}
	public String getTmans() {
		return tmans;
	}
	public void setTmans(String tmans) {
		this.tmans = tmans;
	}
	public Integer getIsSms() {
		return isSms;
	}
	public void setIsSms(Integer isSms) {
		this.isSms = isSms;
	}
	public String getTmanNames() {
		return tmanNames;
	}
	public void setTmanNames(String tmanNames) {
		this.tmanNames = tmanNames;
	}
	public String getPrin() {
		return prin;
	}
	public void setPrin(String prin) {
		this.prin = prin;
	}
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public String getTdps() {
		return tdps;
	}
	public void setTdps(String tdps) {
		this.tdps = tdps;
	}
	
	
}
