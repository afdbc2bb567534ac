/*
 * Holds a meeting as flat fields with plain accessors and no logic: ids, member lists and names as
 * strings, title and content, begin, end and creation times as Long values, and Integer state
 * flags.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A meeting (微会议): its members, principal, time and state. Stored by dId.
 */
public class DiscussData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String dId;
	/**
	 * manIds is one string, so any list of members inside it is split and joined outside this
	 * class.
	 */
	private String manIds;
	private String cId;
	private String prinId;
	private Integer vb;
	private String title;
	private String content;
	/**
	 * eDate, bDate and cDate are boxed Long values that read as null when absent, while mdDate is
	 * a String, so the two kinds of date need different handling.
	 */
	private Long eDate;
	private Long bDate;
	private String tMans;
	private String tManNames;
	/**
	 * pics and attach stay raw strings; unlike the progress records, nothing here parses them into
	 * lists.
	 */
	private String pics;
	private String attach;
	private Long cDate;
	/**
	 * status, remind, joinStatus and addMan are nullable Integers; unboxing one that was never set
	 * throws NullPointerException.
	 */
	private Integer status;
	private Integer remind;
	private Integer joinStatus;
	private Integer addMan;
	private String coName;
	private String mdId;
	private String mdDate;


	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public String getManIds() {
		return manIds;
	}

	public void setManIds(String manIds) {
		this.manIds = manIds;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getPrinId() {
		return prinId;
	}

	public void setPrinId(String prinId) {
		this.prinId = prinId;
	}

	public Integer getVb() {
		return vb;
	}

	public void setVb(Integer vb) {
		this.vb = vb;
	}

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

	public Long geteDate() {
		return eDate;
	}

	public void seteDate(Long eDate) {
		this.eDate = eDate;
	}

	public Long getbDate() {
		return bDate;
	}

	public void setbDate(Long bDate) {
		this.bDate = bDate;
	}

	public String gettMans() {
		return tMans;
	}

	public void settMans(String tMans) {
		this.tMans = tMans;
	}

	public String gettManNames() {
		return tManNames;
	}

	public void settManNames(String tManNames) {
		this.tManNames = tManNames;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public Long getcDate() {
		return cDate;
	}

	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getRemind() {
		return remind;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}

	public Integer getJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(Integer joinStatus) {
		this.joinStatus = joinStatus;
	}

	public Integer getAddMan() {
		return addMan;
	}

	public void setAddMan(Integer addMan) {
		this.addMan = addMan;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public String getMdId() {
		return mdId;
	}

	public void setMdId(String mdId) {
		this.mdId = mdId;
	}

	public String getMdDate() {
		return mdDate;
	}

	public void setMdDate(String mdDate) {
		this.mdDate = mdDate;
	}
}
