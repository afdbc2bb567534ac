/*
 * Holds one record of joining a discussion as a BaseData bean: ids, an integer status, two reason
 * strings, a title and a member-id list. Only setManIds does more than store its argument.
 */
package com.sytevio.wq.data.net.work.discuss;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.data.BaseData;

public class DiscussJoinData extends BaseData {

	private static final long	serialVersionUID	= 1L;
	
	private String mid;
	private String jId;
	private String dId;
	private Integer status;
	private String rReason;
	private String jReason;
	
	private String title;
	private String manIds;
	
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getjId() {
		return jId;
	}
	public void setjId(String jId) {
		this.jId = jId;
	}
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getjReason() {
		return jReason;
	}
	public void setjReason(String jReason) {
		this.jReason = jReason;
	}
	public String getrReason() {
		return rReason;
	}
	public void setrReason(String rReason) {
		this.rReason = rReason;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getManIds() {
		return manIds;
	}
	public void setManIds(String manIds) { 
		if(StrUtil.notEmptyOrNull(manIds)) {
			// Trims the text, then removes every square bracket and double quote, so the
			// JSON-style text ["a","b"] is stored as a,b; inner spaces stay, and input that
			// StrUtil.notEmptyOrNull rejects is stored as given.
			this.manIds = manIds.trim().replaceAll("\\[|\\]", "");
			this.manIds = this.manIds.replace("\"", "");
		} else {
			this.manIds = manIds;
		}
	}

}
