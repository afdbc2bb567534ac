/*
 * Carries the extended project record on top of ProjectDataParams: address, contract and permit
 * numbers, the parties involved with a contact person and phone for each, and cost, scale and
 * increment figures. Every added field is a String exposed through a plain getter and setter, so
 * values pass through untouched with no parsing, range check or cross-field rule; a cost or ratio
 * travels as whatever text the caller put in. Annotated fields are read and written by fastjson
 * under the short key in their @JSONField, the rest under their property name, and the inherited
 * project fields sit alongside them in the same object.
 */
package com.sytevio.wq.data.net.work.project.param;

import com.alibaba.fastjson.annotation.JSONField;

public class CCProjectDataParams extends ProjectDataParams {

	
	private String addr;		//项目详址		
	private String cityId;	//所在城市
	private String charge;		//是否委托代理
	private String cono;		//合同编号
	private String plno;		//规划许可证号
	
	/**
	 * From here on the JSON key comes from the annotation, not the Java name, so the Java field
	 * can be renamed freely, but changing the name= value changes the key both written and
	 * accepted on parse.
	 */
	@JSONField(name="dera")
	private String derate;			//折减率
	@JSONField(name="incr")
	private String increment;			//投资增量
	/**
	 * Stored as text like the increment it relates to; nothing here computes it from increment or
	 * checks one against the other.
	 */
	@JSONField(name="inRatio")
	private String incrementRatio;			//增量比例

	
	@JSONField(name="inve")
	private String touZi;//其中：投资
	@JSONField(name="secu")
	private String jiananFee;//    安全报监费
	
	/**
	 * The accessors for weituoSx sit above its field declaration; Java allows this, and fastjson
	 * pairs them with the field through the shared property name, so the doit key still applies.
	 */
	public String getWeituoSx() {
		return weituoSx;
	}


	public void setWeituoSx(String weituoSx) {
		this.weituoSx = weituoSx;
	}


	@JSONField(name="doit")
	private String weituoSx;	//委托事项
	
	
	
			/**
			 * The deeper indentation from here on has no meaning; these members belong to the same
			 * class as the fields above.
			 */
			@JSONField(name="keyp")
			private String zhuYi;		//报建项目注意事项
			

			

			

			
			
			public String getZhuYi() {
				return zhuYi;
			}


			public void setZhuYi(String zhuYi) {
				this.zhuYi = zhuYi;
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
			 * Despite the Id suffix, zjId and jbId are plain strings like every other field here,
			 * and no lookup or format check happens when they are set.
			 */
			@JSONField(name="engi")
			private String zjId;			// 监安项目负责人
			@JSONField(name="asid")
			private String jbId;    	//	所在部门	
			/**
			 * proId, prin and prof have no annotation and so, like addr and cityId, use their
			 * property names as JSON keys.
			 */
			private String proId;   	//	所属项目   建设用地
			private String prin;		// 项目负责人
			private String prof;		// 项目性质	
			@JSONField(name="serv")
			private String serCatalog; //	    服务内容  
			
	
			
	
			
			 	
			/**
			 * Each party comes as a trio of unit, contact person and phone, each under its own
			 * key; the three are independent fields, so setting a unit neither clears nor fills
			 * its contact details.
			 */
			@JSONField(name="endp")
			private String weituo;			//委托单位
			@JSONField(name="enman")
			private String weituoPeople;			//委托单位联系人
			@JSONField(name="enph")
			private String weituoPhone;			//委托单位联系人电话
			@JSONField(name="budp")
			private String jianzhu;			//建设单位
			@JSONField(name="buman")
			private String jianzhuPeople;			//建设单位联系人
			@JSONField(name="buph")
			private String jianzhuPhone;			//建设单位联系人电话
			@JSONField(name="codp")
			private String sigong;			//施工单位
			@JSONField(name="coman")
			private String sigongPeople;			//施工单位联系人
			@JSONField(name="coph")
			private String sigongPhone;			//施工单位联系人电话
			@JSONField(name="sudp")
			private String jianli;			//监理单位
			@JSONField(name="suman")
			private String jianliPeople;			//监理单位联系人
			@JSONField(name="suph")
			private String jianliPhone;			//监理单位联系人电话
			@JSONField(name="dedp")
			private String design;			//设计单位
			@JSONField(name="deman")
			private String designPeople;			//设计单位联系人
			@JSONField(name="deph")
			private String designPhone;			//设计单位联系人电话
			@JSONField(name="cpdp")
			private String bianzhi;			//编制单位
			@JSONField(name="cpman")
			private String bianzhiPeople;			//编制单位联系人
			@JSONField(name="cpph")
			private String bianzhiPhone;			//编制单位联系人电话
			
			/**
			 * Count, area and the three cost figures are Strings, so they round-trip exactly as
			 * set, including an empty string or null, and no arithmetic links total, submitted and
			 * approved cost.
			 */
			@JSONField(name="pjCnt")
			private String projectCnt;		//建设项目总数
			@JSONField(name="floo")
			private String floorage;			//建设规模及面积（平方米）
			
			@JSONField(name="ttCost")
			private String totalCost;			//工程总造价
			@JSONField(name="smCost")
			private String submittalCost;			//送审造价
			@JSONField(name="arCost")
			private String approvalCost;			//核定造价
			
			
			
			
			
			
			
			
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


			/**
			 * The only constructor needs the type value, which is passed up through
			 * ProjectDataParams to ServiceParams unchanged; no no-argument constructor is declared
			 * here, so every instance must be given one.
			 */
			public CCProjectDataParams(Integer iType) {
				super(iType);
			}


			/**
			 * The derate, increment and incrementRatio accessors come after the constructor but
			 * follow the same plain store-and-return pattern.
			 */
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


			public String getIncrementRatio() {
				return incrementRatio;
			}


			public void setIncrementRatio(String incrementRatio) {
				this.incrementRatio = incrementRatio;
			}
		
	


}
