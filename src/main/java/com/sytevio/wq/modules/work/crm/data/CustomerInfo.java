package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 客户属性
 */
public class CustomerInfo extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * On the wire this is setId, not infoValue. CustomerInfoItem maps its id field to the same
     * key.
     */
    @JSONField(name = "setId")
    private String infoValue;

    /**
     * isDefault may be null. isChecked below starts false rather than null, and getIsChecked
     * returns null only after setIsChecked(null).
     */
    private Integer isDefault;
    
    // 是否选中
	private Boolean isChecked = false;
	
	@JSONField(name = "dictName")
	private String infoName;
	
	@JSONField(name = "dictKey")
	private String infoId;
	
	/**
	 * The cList payload is kept as one raw string, and nothing in this class parses it into items.
	 */
	@JSONField(name = "cList")
	private String infoItems;
	
	/**
	 * dictValue lands in infoShow, while dictKey and dictName fill infoId and infoName, so field
	 * names and keys don't match.
	 */
	@JSONField(name = "dictValue")
	private String infoShow;
	
	/**
	 * The key status maps to infoStatus, which is also the field the three-argument constructor
	 * fills.
	 */
	@JSONField(name = "status")
	private Integer infoStatus;
	
	public CustomerInfo() {
		
	}
	
	public CustomerInfo(String infoName){
		this.infoName = infoName;
	}
	
	public CustomerInfo(String infoId, String infoName) {
		this.infoId = infoId;
		this.infoName = infoName;
	}
	
	/**
	 * Argument order is id, name, status, which is the two-argument form with status appended.
	 */
	public CustomerInfo(String infoId, String infoName, Integer status) {
		this.infoId = infoId;
		this.infoName = infoName;
		this.infoStatus = status;
	}
	
	/**
	 * @return the infoStatus
	 */
	public Integer getInfoStatus() {
		return infoStatus;
	}

	/**
	 * @param infoStatus the infoStatus to set
	 */
	public void setInfoStatus(Integer infoStatus) {
		this.infoStatus = infoStatus;
	}

	/**
	 * @return the isChecked
	 */
	public Boolean getIsChecked() {
		return isChecked;
	}

	/**
	 * @param isChecked the isChecked to set
	 */
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * @return the infoId
	 */
	public String getInfoId() {
		return infoId;
	}

	/**
	 * @param infoId the infoId to set
	 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	/**
	 * @return the infoName
	 */
	public String getInfoName() {
		return infoName;
	}

	/**
	 * @param infoName the infoName to set
	 */
	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	/**
	 * @return the isDefault
	 */
    public Integer getIsDefault() {
        return isDefault;
    }

	/**
	 * @param isDefault the isDefault to set
	 */
    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @return the infoValue
     */
    public String getInfoValue() {
        return infoValue;
    }

    /**
     * @param infoValue the infoValue to set
     */
    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }

	/**
	 * @return the infoShow
	 */
	public String getInfoShow() {
		return infoShow;
	}

	/**
	 * @param infoShow the infoShow to set
	 */
	public void setInfoShow(String infoShow) {
		this.infoShow = infoShow;
	}

	/**
	 * @return the infoItems
	 */
	public String getInfoItems() {
		return infoItems;
	}

	/**
	 * @param infoItems the infoItems to set
	 */
	public void setInfoItems(String infoItems) {
		this.infoItems = infoItems;
	}
}
