/*
 * Progress-update request on top of MediaParams, adding the owning project id, the updater ids and
 * prId through plain accessors; projectId travels under the pjId key.
 */
package com.sytevio.wq.data.net.work.project.param;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.MediaParams;

public class ProjectProgressParams extends MediaParams{

	
	@JSONField(name="pjId")
	private String projectId;  //所属项目ID
	private String upId;         // 更新人ID
	private String upMid;

	@Transient
    private String prId;

    public ProjectProgressParams(Integer itype) {
		super(itype);
	}
    

    public ProjectProgressParams() {
		super();
	}


	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getUpMid() {
		return upMid;
	}

	public void setUpMid(String upMid) {
		this.upMid = upMid;
	}

	
	public String getPrId() {
		return prId;
	}

	public void setPrId(String prId) {
		this.prId = prId;
	}

	
	
}
