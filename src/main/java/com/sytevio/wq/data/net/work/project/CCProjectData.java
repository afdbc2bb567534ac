/*
 * Extends ProjectData with builder, cost and contact fields and maps to table cc_project_data. It
 * redeclares many of ProjectData's private fields (projectId, title, target, counts, dates,
 * status, btype and others) and overrides their accessors to use these copies. On an instance of
 * this class the parent's same-named fields are left alone, and only ProjectData's remaining
 * accessors, such as getPrinId, getCustomerId or isNewDynamic, still use parent state. @JSONField
 * binds annotated fields to JSON keys that often differ from the Java names, and no method here
 * computes or checks a value.
 */
package com.sytevio.wq.data.net.work.project;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.global.SytevioApplication;

/***
 * 抄送项目
 */

@Table(name = "cc_project_data")
public class CCProjectData extends ProjectData {
	/**
	 * Set explicitly, so Java serialization, inherited through ProjectData's Serializable, does
	 * not derive the id from the class shape, and adding fields alone keeps older serialized forms
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 项目 id
	 */
	@Id
	@JSONField(name="pjId")
	private String projectId;

	private String mdId;
	private String mdDate;
	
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
	 * 创建时间
	 */
	@JSONField(name = "cDate")
	private Long createDate;
	/**
	 * 本条信息的状态
	 */
	private Integer status;
	/**
	 * Filled from SytevioApplication.getgMCoId() when the object is built, unlike ProjectData where
	 * it starts null. A later change to that value is not picked up, and setgCoId replaces it.
	 */
	private String gCoId = SytevioApplication.getgMCoId();
	/**
	 * Uses the same JSON keys, bDate and eDate, as ProjectData; the values are boxed Long and stay
	 * null when the key is absent.
	 */
	@JSONField(name = "bDate")
	private Long beginDate;
	@JSONField(name = "eDate")
	private Long endDate;
	/**
	 * 建设单位
	 */
	private String cono;
	/**
	 * 
	 * 项目规划许可证编号
	 */
	private String plno;
	/**
	 * 招标类型 1 公开招标 2 邀请招标
	 */
	private Integer btype;
	/**
	 * 项目类型
	 */
	private Integer prof;
	/**
	 * 地区
	 */
	private String cityId;
	/**
	 * 地址
	 */
	private String addr;
	/**
	 * 入账状态
	 */
	private String charge;
	/**
	 * touZi and jiananFee are boxed Double bound to keys inve and secu; absent keys leave them
	 * null, so callers must check before doing arithmetic.
	 */
	@JSONField(name="inve")
	private Double touZi;
	/**
	 * 安全施工费
	 */
	@JSONField(name="secu")
	private Double jiananFee;
	/**
	 * zjId and jbId are read from keys engi and asid, not from keys that match their names.
	 */
	@JSONField(name="engi")
	private String zjId;
	@JSONField(name="asid")
	private String jbId;
	/**
	 * 方案设计
	 */
	@JSONField(name="dedp")
	private String design;
	/**
	 * designPeople and designPhone, like the later People and Phone pairs, are separate Strings,
	 * and nothing ties a phone to its person or unit.
	 */
	@JSONField(name="deman")
	private String designPeople;
	@JSONField(name="deph")
	private String designPhone;

	@JSONField(name="cpdp")
	private String bianzhi;
	@JSONField(name="cpman")
	private String bianzhiPeople;
	@JSONField(name="cpph")
	private String bianzhiPhone;
	@JSONField(name="doit")
	private String weituoSx;
	/**
	 * 委托单位
	 */
	@JSONField(name="endp")
	private String weituo;
	@JSONField(name="enman")
	private String weituoPeople;
	@JSONField(name="enph")
	private String weituoPhone;
	@JSONField(name="keyp")
	private String zhuYi;

	/**
	 * 建设方
	 */
	@JSONField(name="buman")
	private String jianzhuPeople;
	@JSONField(name="buph")
	private String jianzhuPhone;
	@JSONField(name="budp")
	private String jianzhu;
	/**
	 * 施工管理 建造单位
	 */
	@JSONField(name="codp")
	private String sigong;
	@JSONField(name="coman")
	private String sigongPeople;
	@JSONField(name="coph")
	private String sigongPhone;
	/**
	 * 监理
	 */
	@JSONField(name="sudp")
	private String jianli;
	/**
	 * jianliPeople and jianliPhone are bound to keys suman and suph and, like the other contact
	 * fields, are free-form Strings with no format check.
	 */
	@JSONField(name="suman")
	private String jianliPeople;
	@JSONField(name="suph")
	private String jianliPhone;

	/**
	 * serCatalog is an Integer from key serv, and no set of allowed values is enforced here.
	 */
	@JSONField(name="serv")
	private Integer serCatalog;

	private String proId;
	/**
	 * projectCnt is an Integer, whereas the count fields such as manCount are Strings.
	 */
	@JSONField(name = "pjCnt")
	private Integer projectCnt;
	/**
	 * floorage is a boxed Double from key floo and is null when the key is absent.
	 */
	@JSONField(name = "floo")
	private Double floorage;
	/**
	 * The cost figures below are each stored as received, and no accessor derives totalCost,
	 * derate, increment or incrementRatio from the others, so a change to one does not update the
	 * rest.
	 */
	@JSONField(name="arCost")
	private Double approvalCost;
	@JSONField(name="smCost")
	private Double submittalCost;
	@JSONField(name="ttCost")
	private Double totalCost;
	@JSONField(name="dera")
	private Double derate;
	@JSONField(name="incr")
	private Double increment;
	/**
	 * incrementRatio is bound to key inRatio and held as a plain Double that nothing here scales
	 * or rounds.
	 */
	@JSONField(name="inRatio")
	private Double incrementRatio;
	
	
	/**
	 * Overrides ProjectData's accessor to use this class's mdDate, so the parent's own mdDate
	 * field is not touched by these accessors.
	 */
	@Override
	public String getMdDate() {
		return mdDate;
	}

	@Override
	public void setMdDate(String mdDate) {
		this.mdDate = mdDate;
	}




	@Override
	public String getMdId() {
		return mdId;
	}

	@Override
	public void setMdId(String mdId) {
		this.mdId = mdId;
	}




	/**
	 * btype is kept as an Integer with no check, so any value is stored as is, including ones
	 * outside those listed in its field comment.
	 */
	@Override
	public Integer getBtype() {
		return btype;
	}

	@Override
	public void setBtype(Integer btype) {
		this.btype = btype;
	}



	/**
	 * createDate is a boxed Long bound to key cDate; it stays null when unset, so unboxing it to
	 * long throws.
	 */
	@Override
	public Long getCreateDate() {
		return createDate;
	}

	@Override
	public void setCreateDate(Long create_date) {
		this.createDate = create_date;
	}

	



	/**
	 * From here the accessors serve fields that ProjectData does not declare, so they add state
	 * rather than shadow it.
	 */
	public String getZjId() {
		return zjId;
	}

	public void setZjId(String zjId) {
		this.zjId = zjId;
	}

	public String getJbId() {
		return jbId;
	}

	public void setJbId(String jbId) {
		this.jbId = jbId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	public Integer getProf() {
		return prof;
	}

	public void setProf(Integer prof) {
		this.prof = prof;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getWeituo() {
		return weituo;
	}

	public void setWeituo(String weituo) {
		this.weituo = weituo;
	}

	public String getWeituoPeople() {
		return weituoPeople;
	}

	public void setWeituoPeople(String weituoPeople) {
		this.weituoPeople = weituoPeople;
	}

	public String getWeituoPhone() {
		return weituoPhone;
	}

	public void setWeituoPhone(String weituoPhone) {
		this.weituoPhone = weituoPhone;
	}

	public String getJianzhu() {
		return jianzhu;
	}

	public void setJianzhu(String jianzhu) {
		this.jianzhu = jianzhu;
	}

	public String getJianzhuPeople() {
		return jianzhuPeople;
	}

	public void setJianzhuPeople(String jianzhuPeople) {
		this.jianzhuPeople = jianzhuPeople;
	}

	public String getJianzhuPhone() {
		return jianzhuPhone;
	}

	public void setJianzhuPhone(String jianzhuPhone) {
		this.jianzhuPhone = jianzhuPhone;
	}

	public String getSigong() {
		return sigong;
	}

	public void setSigong(String sigong) {
		this.sigong = sigong;
	}

	public String getSigongPeople() {
		return sigongPeople;
	}

	public void setSigongPeople(String sigongPeople) {
		this.sigongPeople = sigongPeople;
	}

	public String getSigongPhone() {
		return sigongPhone;
	}

	public void setSigongPhone(String sigongPhone) {
		this.sigongPhone = sigongPhone;
	}

	public String getJianli() {
		return jianli;
	}

	public void setJianli(String jianli) {
		this.jianli = jianli;
	}

	public String getJianliPeople() {
		return jianliPeople;
	}

	public void setJianliPeople(String jianliPeople) {
		this.jianliPeople = jianliPeople;
	}

	public String getJianliPhone() {
		return jianliPhone;
	}

	public void setJianliPhone(String jianliPhone) {
		this.jianliPhone = jianliPhone;
	}

	public Integer getSerCatalog() {
		return serCatalog;
	}

	public void setSerCatalog(Integer serCatalog) {
		this.serCatalog = serCatalog;
	}

	public String getWeituoSx() {
		return weituoSx;
	}

	public void setWeituoSx(String weituoSx) {
		this.weituoSx = weituoSx;
	}

	public String getZhuYi() {
		return zhuYi;
	}

	public void setZhuYi(String zhuYi) {
		this.zhuYi = zhuYi;
	}

	public Double getTouZi() {
		return touZi;
	}

	public void setTouZi(Double touZi) {
		this.touZi = touZi;
	}

	public Double getJiananFee() {
		return jiananFee;
	}

	public void setJiananFee(Double jiananFee) {
		this.jiananFee = jiananFee;
	}

	public String getCono() {
		return cono;
	}

	public void setCono(String cono) {
		this.cono = cono;
	}

	public String getPlno() {
		return plno;
	}

	public void setPlno(String plno) {
		this.plno = plno;
	}


	@Override
	public String getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(String project_id) {
		this.projectId = project_id;
	}

	@Override
	public String getgCoId() {
		return gCoId;
	}

	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}

	@Override
	public Integer getStatus() {
		return status;
	}

	@Override
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * visibleType is an Integer from key vb, and no range of values is checked here.
	 */
	@Override
	public Integer getVisibleType() {
		return visibleType;
	}

	@Override
	public void setVisibleType(Integer visible_type) {
		this.visibleType = visible_type;
	}

	@Override
	public Long getBeginDate() {
		return beginDate;
	}

	@Override
	public void setBeginDate(Long begin_date) {
		this.beginDate = begin_date;
	}

	@Override
	public Long getEndDate() {
		return endDate;
	}

	@Override
	public void setEndDate(Long end_date) {
		this.endDate = end_date;
	}

	@Override
	public String getProjectTitle() {
		return projectTitle;
	}

	@Override
	public void setProjectTitle(String project_title) {
		this.projectTitle = project_title;
	}

	@Override
	public String getProjectTarget() {
		return projectTarget;
	}

	@Override
	public void setProjectTarget(String project_target) {
		this.projectTarget = project_target;
	}

	/**
	 * The four count accessors return Strings as received from keys manCnt, rpCnt, fileCnt and
	 * tkCnt, so callers must parse them and handle null or non-numeric text.
	 */
	@Override
	public String getManCount() {
		return manCount;
	}

	@Override
	public void setManCount(String man_count) {
		this.manCount = man_count;
	}

	@Override
	public String getReplayCount() {
		return replayCount;
	}

	@Override
	public void setReplayCount(String replay_count) {
		this.replayCount = replay_count;
	}

	@Override
	public String getFilesCount() {
		return filesCount;
	}

	@Override
	public void setFilesCount(String files_count) {
		this.filesCount = files_count;
	}

	@Override
	public String getTaskCount() {
		return taskCount;
	}

	@Override
	public void setTaskCount(String task_count) {
		this.taskCount = task_count;
	}

	@Override
	public String getCreateId() {
		return createId;
	}

	@Override
	public void setCreateId(String create_id) {
		this.createId = create_id;
	}

	public String getDesign() {
		return design;
	}

	public void setDesign(String design) {
		this.design = design;
	}

	public String getDesignPeople() {
		return designPeople;
	}

	public void setDesignPeople(String designPeople) {
		this.designPeople = designPeople;
	}

	public String getDesignPhone() {
		return designPhone;
	}

	public void setDesignPhone(String designPhone) {
		this.designPhone = designPhone;
	}

	public String getBianzhi() {
		return bianzhi;
	}

	public void setBianzhi(String bianzhi) {
		this.bianzhi = bianzhi;
	}

	public String getBianzhiPeople() {
		return bianzhiPeople;
	}

	public void setBianzhiPeople(String bianzhiPeople) {
		this.bianzhiPeople = bianzhiPeople;
	}

	public String getBianzhiPhone() {
		return bianzhiPhone;
	}

	public void setBianzhiPhone(String bianzhiPhone) {
		this.bianzhiPhone = bianzhiPhone;
	}

	public Integer getProjectCnt() {
		return projectCnt;
	}

	public void setProjectCnt(Integer projectCnt) {
		this.projectCnt = projectCnt;
	}

	public Double getFloorage() {
		return floorage;
	}

	public void setFloorage(Double floorage) {
		this.floorage = floorage;
	}

	public Double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(Double totalCost) {
		this.totalCost = totalCost;
	}

	public Double getSubmittalCost() {
		return submittalCost;
	}

	public void setSubmittalCost(Double submittalCost) {
		this.submittalCost = submittalCost;
	}

	public Double getApprovalCost() {
		return approvalCost;
	}

	public void setApprovalCost(Double approvalCost) {
		this.approvalCost = approvalCost;
	}

	public Double getDerate() {
		return derate;
	}

	public void setDerate(Double derate) {
		this.derate = derate;
	}

	public Double getIncrement() {
		return increment;
	}

	public void setIncrement(Double increment) {
		this.increment = increment;
	}

	public Double getIncrementRatio() {
		return incrementRatio;
	}

	public void setIncrementRatio(Double incrementRatio) {
		this.incrementRatio = incrementRatio;
	}

}
