package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * Customer(CustomerMini) reads only id, name and busiStatus from this class, so links, mName,
 * gmtModify and px are not carried over.
 */
public class CustomerMini extends BaseData {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "customerId")
	private Integer id;
	
	@JSONField(name = "customerName")
	private String name;
	
	/**
	 * The key is names here but linkMans in Customer, so one payload doesn't fill both link
	 * fields.
	 */
	@JSONField(name = "names")
	private String links;
	
	private Integer busiStatus;
	
	private String mName;
	
	/**
	 * A String here but a Long in Customer, so it needs converting before moving across.
	 */
	private String gmtModify;
	
	private Double px;

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the links
	 */
	public String getLinks() {
		return links;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(String links) {
		this.links = links;
	}

	/**
	 * @return the busiStatus
	 */
	public Integer getBusiStatus() {
		return busiStatus;
	}

	/**
	 * @param busiStatus the busiStatus to set
	 */
	public void setBusiStatus(Integer busiStatus) {
		this.busiStatus = busiStatus;
	}

	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the gmtModify
	 */
	public String getGmtModify() {
		return gmtModify;
	}

	/**
	 * @param gmtModify the gmtModify to set
	 */
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}

	/**
	 * @return the px
	 */
	public Double getPx() {
		return px;
	}

	/**
	 * @param px the px to set
	 */
	public void setPx(Double px) {
		this.px = px;
	}
}
