/*
 * Holds the project fields shared by project requests and maps them to short JSON keys with
 * fastjson's @JSONField, on top of the request settings in ServiceParams. There are two ways to
 * build it: one hands a type code to ServiceParams, and the other fills the main project fields
 * directly.
 */
package com.sytevio.wq.data.net.work.project.params;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.component.utils.request.ServiceParams;

public class ProjectDataParams extends ServiceParams {

	@JSONField(name = "pjId")
	private String projectId;
	/**
	 * These are boxed types, so an unset value is null and, under fastjson defaults, is omitted
	 * from the output.
	 */
	@JSONField(name = "vb")
	private Integer projectVisible;
	/**
	 * The begin and end dates are Long values whose unit is chosen by callers; nothing here checks
	 * that begin comes before end.
	 */
	@JSONField(name = "bDate")
	private Long projectBeginDate;
	@JSONField(name = "eDate")
	private Long projectEndDate;
	@JSONField(name = "title")
	private String projectTitle;
	@JSONField(name = "target")
	private String projectTarget;
	@JSONField(name = "status")
	private Integer projectStatus;
	@JSONField(name = "btype")
	private Integer projectType;
	/**
	 * Only passes the type code up; all project fields start as null.
	 */
	public ProjectDataParams(Integer iType) {
		super(iType);
	}
	/**
	 * Does not call super(iType), so Java runs the no-argument ServiceParams constructor instead.
	 * projectStatus and projectType stay null. projectId comes last in the argument list even
	 * though it is the first field.
	 */
	public ProjectDataParams(Integer projectVisible, Long projectBeginDate,
			Long projectEndDate, String projectTitle, String projectTarget, String projectId) {
		this.projectVisible = projectVisible;
		this.projectBeginDate = projectBeginDate;
		this.projectEndDate = projectEndDate;
		this.projectTitle = projectTitle;
		this.projectTarget = projectTarget;
		this.projectId = projectId;
	}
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


}
