/*
 * Describes a project as a row of table project_data keyed by projectId and as a JSON object whose
 * keys @JSONField renames, such as pjId for projectId and mans for tMans. Each accessor pair only
 * stores and returns its field, nothing is computed or checked, and counts are Strings. bMore,
 * newDynamic and modifyPj carry the sqlite Transient annotation and start false. CCProjectData
 * overrides most accessors with its own fields, so on such an instance only prinId, bMore,
 * newDynamic, modifyPj, coName, pjRemind, customerId, customerName and tMans still use the fields
 * declared here.
 */
package com.sytevio.wq.data.net.work.project;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

import java.io.Serializable;

@Table(name = "project_data")
public class ProjectData extends BaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 项目 id
	 */
	@Id
	@JSONField(name="pjId")
	private String projectId;

	/*
	 * 项目标题
	 */
	@JSONField(name="title")
	private String projectTitle;

	/**
	 * 项目目标
	 */
	@JSONField(name="target")
	private String projectTarget;

	private String mdId;
	private String mdDate;
	
	/**
	 * 参与人个数
	 */
	@JSONField(name="manCnt")
	private String manCount;
	/**
	 * 回复的条数
	 */
	@JSONField(name="rpCnt")
	private String replayCount;
	/**
	 * 文件的个数
	 */
	@JSONField(name="fileCnt")
	private String filesCount;
	/**
	 * 任务的条数
	 */
	@JSONField(name="tkCnt")
	private String taskCount;

	/**
	 * 可见类型
	 */
	@JSONField(name = "vb")
	private Integer visibleType;

	/**
	 * 创建人id
	 */
	@JSONField(name = "cId")
	private String createId;
	
	/**
	 * 项目经理
	 */
	@JSONField(name = "mans")
	private String tMans;
	/**
	 * 创建时间
	 */
	@JSONField(name = "cDate")
	private Long createDate;
	/**
	 * 本条信息的状态
	 */
	private Integer status;
	/**
	 * gCoId starts null here, and within this class only setgCoId writes it.
	 */
	private String gCoId;
	@JSONField(name = "bDate")
	private Long beginDate;
	@JSONField(name = "eDate")
	private Long endDate;
	
	/**
	 * bMore has no initializer, so it starts false, just like newDynamic and modifyPj.
	 */
	@Transient
	private boolean bMore;

	/**
	 * 是否有新的动态
	 */
	@Transient
	private boolean newDynamic = false;

	@Transient
	private boolean modifyPj = false;
	
	public String getMdDate() {
		return mdDate;
	}

	public void setMdDate(String mdDate) {
		this.mdDate = mdDate;
	}
	
	public String getMdId() {
		return mdId;
	}

	public void setMdId(String mdId) {
		this.mdId = mdId;
	}
	

	/**
	 * Reads btype, which is declared further down; Java lets methods use fields declared later in
	 * the class body.
	 */
	public Integer getBtype() {
		return btype;
	}

	public void setBtype(Integer btype) {
		this.btype = btype;
	}

	
	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long create_date) {
		this.createDate = create_date;
	}

	
    
	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String project_id) {
		this.projectId = project_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	
	public Integer getVisibleType() {
		return visibleType;
	}

	public void setVisibleType(Integer visible_type) {
		this.visibleType = visible_type;
	}

	public String getPrinId() {
		return prinId;
	}

	public void setPrinId(String prin_id) {
		this.prinId = prin_id;
	}

	public Long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Long begin_date) {
		this.beginDate = begin_date;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long end_date) {
		this.endDate = end_date;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String project_title) {
		this.projectTitle = project_title;
	}


	public String getProjectTarget() {
		return projectTarget;
	}

	public void setProjectTarget(String project_target) {
		this.projectTarget = project_target;
	}

	public String getManCount() {
		return manCount;
	}

	public void setManCount(String man_count) {
		this.manCount = man_count;
	}

	public String getReplayCount() {
		return replayCount;
	}

	public void setReplayCount(String replay_count) {
		this.replayCount = replay_count;
	}

	public String getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(String files_count) {
		this.filesCount = files_count;
	}

	public String getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(String task_count) {
		this.taskCount = task_count;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String create_id) {
		this.createId = create_id;
	}

	
	
	/**
	 * Accessor names keep the field's lowercase second letter (isbMore, gettMans), and any
	 * name-based lookup must match that spelling.
	 */
	public boolean isbMore() {
		return bMore;
	}

	public void setbMore(boolean bMore) {
		this.bMore = bMore;
	}
	/**
	 * 是否有新的动态 false:没有 true：有新动态
	 */
	public boolean isNewDynamic() {
		return newDynamic;
	}

	public void setNewDynamic(boolean newDynamic) {
		this.newDynamic = newDynamic;
	}

	public boolean isModifyPj() {
		return modifyPj;
	}

	public void setModifyPj(boolean modifyPj) {
		this.modifyPj = modifyPj;
	}

	

	private String customerId;
	private String customerName;

	private String prinId;
	
	/**
	 * 招标类型 1 公开招标 2 邀请招标
	 */
	private Integer btype;
	
	
	private Integer pjRemind;
	
	private String coName;

	
	@Override
	public String getgCoId() {
		return gCoId;
	}

	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}


	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}


	public Integer getPjRemind() {
		return pjRemind;
	}

	public void setPjRemind(Integer pjRemind) {
		this.pjRemind = pjRemind;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}


	/**
	 * gettMans returns the value bound to JSON key mans.
	 */
	public String gettMans() {
		return tMans;
	}

	public void settMans(String tMans) {
		this.tMans = tMans;
	}

}
