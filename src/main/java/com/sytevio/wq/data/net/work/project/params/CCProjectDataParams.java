/*
 * Holds the extra project fields that travel as JSON on top of the common fields in
 * ProjectDataParams and ServiceParams. Every value is a String, including the cost, area, count
 * and ratio fields, so nothing is parsed or range-checked here and fastjson writes whatever text a
 * caller set. Fields marked @JSONField use the short key named in the annotation instead of their
 * Java name. The unmarked ones (addr, prof, charge, proId, cityId, cono, plno, prin) keep their
 * own names. The class only holds state through getters and setters and has no logic of its own.
 */
package com.sytevio.wq.data.net.work.project.params;

import com.alibaba.fastjson.annotation.JSONField;

public class CCProjectDataParams extends ProjectDataParams {

	private String addr;
	private String prof;
	private String charge;
	/**
	 * The JSON key is asid, so code that reads raw payloads must look for asid rather than jbId.
	 */
	@JSONField(name="asid")
	private String jbId;
	private String proId;
	private String cityId;
	private String cono;
	private String plno;
	@JSONField(name="serv")
	private String serCatalog;
	private String prin;

	/**
	 * Each of the six groups of three strings that follow has JSON keys that share a two-letter
	 * prefix and end in dp, man and ph, as endp, enman and enph do here.
	 */
	@JSONField(name = "endp")
	private String weituo;
	@JSONField(name = "enman")
	private String weituoPeople;
	@JSONField(name = "enph")
	private String weituoPhone;

	@JSONField(name = "budp")
	private String jianzhu;
	@JSONField(name = "buman")
	private String jianzhuPeople;
	@JSONField(name = "buph")
	private String jianzhuPhone;

	@JSONField(name = "codp")
	private String sigong;
	@JSONField(name = "coman")
	private String sigongPeople;
	@JSONField(name = "coph")
	private String sigongPhone;
	@JSONField(name = "sudp")
	private String jianli;
	@JSONField(name = "suman")
	private String jianliPeople;
	@JSONField(name = "suph")
	private String jianliPhone;
	
	@JSONField(name = "dedp")
	private String design;
	@JSONField(name = "deman")
	private String designPeople;
	@JSONField(name = "deph")
	private String designPhone;
	@JSONField(name = "cpdp")
	private String bianzhi;
	@JSONField(name = "cpman")
	private String bianzhiPeople;
	@JSONField(name = "cpph")
	private String bianzhiPhone;

	/**
	 * Serialized as engi; the Java name and the key share nothing, so match server payloads by the
	 * key.
	 */
	@JSONField(name = "engi")
	private String zjId;

	/**
	 * The amounts from here down are Strings, so a value such as "1200.50" is sent quoted as text.
	 * Under fastjson's default settings a null field is left out of the output, while an empty
	 * string is written as an empty value.
	 */
	@JSONField(name = "floo")
	private String floorage;
	@JSONField(name = "ttCost")
	private String totalCost;
	@JSONField(name = "smCost")
	private String submittalCost;
	@JSONField(name = "arCost")
	private String approvalCost;
	@JSONField(name = "secu")
	private String jiananFee;
	@JSONField(name = "inve")
	private String touZi;
	@JSONField(name = "pjCnt")
	private String projectCnt;
	@JSONField(name = "dera")
	private String derate;
	@JSONField(name = "incr")
	private String increment;
	/**
	 * The ratio is text as well; any percent or decimal format is exactly what the caller puts in.
	 */
	@JSONField(name = "inRatio")
	private String incrementRatio;
	
	@JSONField(name = "doit")
	private String weituoSx;	//委托事项
	
	@JSONField(name = "keyp")
	private String zhuYi;	//项目注意
	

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

	/**
	 * These getter and setter pairs only copy references; none of them trims, validates or formats
	 * its value.
	 */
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

	public String getTouZi() {
		return touZi;
	}

	public void setTouZi(String touZi) {
		this.touZi = touZi;
	}

	public String getJiananFee() {
		return jiananFee;
	}

	public void setJiananFee(String jiananFee) {
		this.jiananFee = jiananFee;
	}

	/**
	 * The only constructor. iType goes unchanged through ProjectDataParams(Integer) to
	 * ServiceParams, and every field declared in this class starts as null.
	 */
	public CCProjectDataParams(Integer iType) {
		super(iType);
	}

	public String getSerCatalog() {
		return serCatalog;
	}

	public void setSerCatalog(String serCatalog) {
		this.serCatalog = serCatalog;
	}

	public String getPrin() {
		return prin;
	}

	public void setPrin(String prin) {
		this.prin = prin;
	}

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProf() {
		return prof;
	}

	public void setProf(String prof) {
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

	/**
	 * The count is a String like the cost fields, so callers convert it themselves.
	 */
	public String getProjectCnt() {
		return projectCnt;
	}

	public void setProjectCnt(String projectCnt) {
		this.projectCnt = projectCnt;
	}

	public String getFloorage() {
		return floorage;
	}

	public void setFloorage(String floorage) {
		this.floorage = floorage;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getSubmittalCost() {
		return submittalCost;
	}

	public void setSubmittalCost(String submittalCost) {
		this.submittalCost = submittalCost;
	}

	public String getApprovalCost() {
		return approvalCost;
	}

	public void setApprovalCost(String approvalCost) {
		this.approvalCost = approvalCost;
	}

	public String getDerate() {
		return derate;
	}

	public void setDerate(String derate) {
		this.derate = derate;
	}

	public String getIncrement() {
		return increment;
	}

	public void setIncrement(String increment) {
		this.increment = increment;
	}

	/**
	 * Returns the text stored under inRatio without conversion; it is null until it is set or read
	 * from JSON.
	 */
	public String getIncrementRatio() {
		return incrementRatio;
	}

	public void setIncrementRatio(String incrementRatio) {
		this.incrementRatio = incrementRatio;
	}
}
