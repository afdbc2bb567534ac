package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.component.utils.request.ServiceParams;

/**
 * 新建拜访/沟通记录（VISIT_ADD）的参数：客户、内容、客户进展、时间、附件、定位；存草稿时整个参数以 JSON 存进 DraftData，draftId 指向草稿
 */
public class VisitParams extends ServiceParams {

	private static final long serialVersionUID = 1L;

	private Integer customerId;
	private String customer;		// 客户（Customer的JSON）
	private String content;
	private Integer busiStatus;		// 客户进展（1起）
	private Long recordDate;
	private Integer type;		// Visit.VisitType
	private String fileList;		// 附件（JSON）
	private Integer draftId;		// 来自的草稿
	private String addr;		// 详细地址
	private String prov;
	private String city;
	private String dist;
	private String street;
	private String stNum;
	private Double pointx;		// 纬度
	private Double pointy;		// 经度
	private String adName;		// 地点名称

	public VisitParams() {
	}

	public VisitParams(int itype) {
		super(itype);
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getBusiStatus() {
		return busiStatus;
	}

	public void setBusiStatus(Integer busiStatus) {
		this.busiStatus = busiStatus;
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public Integer getDraftId() {
		return draftId;
	}

	public void setDraftId(Integer draftId) {
		this.draftId = draftId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStNum() {
		return stNum;
	}

	public void setStNum(String stNum) {
		this.stNum = stNum;
	}

	public Double getPointx() {
		return pointx;
	}

	public void setPointx(Double pointx) {
		this.pointx = pointx;
	}

	public Double getPointy() {
		return pointy;
	}

	public void setPointy(Double pointy) {
		this.pointy = pointy;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	/**
	 * 定位结果：地址、省市区街道门牌、经纬度、地点名称
	 */
	public void setLocateData(String addr, String prov, String city, String dist, String street, String stNum,
			Double pointx, Double pointy, String adName) {
		this.addr = addr;
		this.prov = prov;
		this.city = city;
		this.dist = dist;
		this.street = street;
		this.stNum = stNum;
		this.pointx = pointx;
		this.pointy = pointy;
		this.adName = adName;
	}
}
