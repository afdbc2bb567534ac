/*
 * Holds the common fields of a project request on top of ServiceParams: a visibility flag, planned
 * begin and end times, title, target, id, status and type, each read and written by fastjson under
 * the short key in its @JSONField. The plain getters and setters do no checks, so an end time
 * before the begin time or a null id passes through. Two constructors build the object in
 * different ways, as set out below.
 */
package com.sytevio.wq.data.net.work.project.param;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.component.utils.request.ServiceParams;

public class ProjectDataParams extends ServiceParams {
	
	@JSONField(name="vb")
    private Integer projectVisible;  //是否仅自己可见
	@JSONField(name="bDate")
	private Long projectBeginDate;       //计划开始时间
	@JSONField(name="eDate")
	private Long projectEndDate;          //计划结束时间
	@JSONField(name="title")
	private String projectTitle;     //项目名称
	@JSONField(name="target")
	private String projectTarget;  //项目目标
    @JSONField(name="pjId")
	private String projectId;
    @JSONField(name="status")
	private Integer projectStatus;  //项目状态
    @JSONField(name="btype")
	private Integer projectType;    //普通项目类型
    
	
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public Integer getProjectVisible() {
		return projectVisible;
	}

	public void setProjectVisible(Integer projectVisible) {
		this.projectVisible = projectVisible;
	}

	public Long getProjectBeginDate() {
		return projectBeginDate;
	}

	public void setProjectBeginDate(Long projectBeginDate) {
		this.projectBeginDate = projectBeginDate;
	}

	public Long getProjectEndDate() {
		return projectEndDate;
	}

	public void setProjectEndDate(Long projectEndDate) {
		this.projectEndDate = projectEndDate;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public String getProjectTarget() {
		return projectTarget;
	}

	public void setProjectTarget(String projectTarget) {
		this.projectTarget = projectTarget;
	}

	public Integer getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(Integer projectStatus) {
		this.projectStatus = projectStatus;
	}

	public Integer getProjectType() {
		return projectType;
	}

	public void setProjectType(Integer projectType) {
		this.projectType = projectType;
	}

	/**
	 * Used by subclasses such as CCProjectDataParams to forward the type value to ServiceParams;
	 * all project fields start null.
	 */
	public ProjectDataParams(Integer iType) {
		super(iType);
	}

	/**
	 * Fills six fields in one step but does not call super with a type, so ServiceParams is built
	 * by its no-argument constructor; projectStatus and projectType stay null until set.
	 */
	public ProjectDataParams(Integer projectVisible, Long projectBeginDate, Long projectEndDate, String projectTitle,
			String projectTarget, String projectId) {
		this.projectVisible = projectVisible;
		this.projectBeginDate = projectBeginDate;
		this.projectEndDate = projectEndDate;
		this.projectTitle = projectTitle;
		this.projectTarget = projectTarget;
		this.projectId = projectId;
	}
	
	

}
