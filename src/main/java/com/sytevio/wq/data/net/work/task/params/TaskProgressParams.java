/*
 * Holds request fields built on MediaParams instead of ServiceParams, so whatever that base class
 * carries comes along. It adds four String ids: upMid, tkId, upId and projectId.
 */
package com.sytevio.wq.data.net.work.task.params;

import com.sytevio.wq.data.MediaParams;

public class TaskProgressParams extends MediaParams {

	private String upMid;
	private String tkId;
	private String upId;
	private String projectId;

	/**
	 * Both constructors only delegate to MediaParams, with or without iType.
	 */
	public TaskProgressParams(Integer iType) {
		super(iType);
	}

	public TaskProgressParams() {
		super();
	}

	public String getUpMid() {
		return upMid;
	}

	public void setUpMid(String upMid) {
		this.upMid = upMid;
	}

	public String getTkId() {
		return tkId;
	}

	public void setTkId(String tkId) {
		this.tkId = tkId;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
