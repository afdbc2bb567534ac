/*
 * Holds four string values with plain getters and setters and no checks, so any of them may be
 * null until set; scId is the only field carrying the sqlite @Id annotation.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

public class NoticeDepData extends BaseData {

	private static final long serialVersionUID = 1L;	
	@Id
	private String scId;
	private String wid;
	private String dpId;
	private String noId;
	public String getScId() {
		return scId;
	}
	public void setScId(String scId) {
		this.scId = scId;
	}
	public String getWid() {
		return wid;
	}
	public void setWid(String wid) {
		this.wid = wid;
	}
	public String getDpId() {
		return dpId;
	}
	public void setDpId(String dpId) {
		this.dpId = dpId;
	}
	public String getNoId() {
		return noId;
	}
	public void setNoId(String noId) {
		this.noId = noId;
	}	
	
}
