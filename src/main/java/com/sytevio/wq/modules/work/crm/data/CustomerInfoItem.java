/*
 * One selectable option inside a customer attribute group. fastjson maps infoItemId and
 * infoItemName to the keys setId and dictValue, while dictKey keeps its own name, and isChecked
 * records whether the option is ticked.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * 客户属性分组
 */
public class CustomerInfoItem extends BaseData {

    private static final long serialVersionUID = 1L;
    
    @JSONField(name = "setId")
    private String infoItemId;
    
    @JSONField(name = "dictValue")
    private String infoItemName;
    
    /**
     * Starts as false, so isChecked returns false rather than null until a caller sets it.
     */
    private Boolean isChecked = false;
    
    private String dictKey;
    
    public CustomerInfoItem() {
    }
    
    public CustomerInfoItem(String infoItemName){
        this.infoItemName = infoItemName;
    }
    
    public CustomerInfoItem(String infoItemName, String infoItemId){
        this.infoItemName = infoItemName;
        this.infoItemId = infoItemId;
    }

    /**
     * Argument order is id, value, key, unlike the two-argument constructor, which takes the name
     * first and the id second; swapping them stores the id as the name.
     */
    public CustomerInfoItem(String id, String dictValue, String dictKey) {
    	this.infoItemId = id;
    	this.infoItemName = dictValue;
    	this.dictKey = dictKey;
	}

	/**
     * @return the infoItemId
     */
    public String getInfoItemId() {
        return infoItemId;
    }
    
    /**
     * @param infoItemId the infoItemId to set
     */
    public void setInfoItemId(String infoItemId) {
        this.infoItemId = infoItemId;
    }
    
    /**
     * @return the infoItemName
     */
    public String getInfoItemName() {
        return infoItemName;
    }
    
    /**
     * @param infoItemName the infoItemName to set
     */
    public void setInfoItemName(String infoItemName) {
        this.infoItemName = infoItemName;
    }
    
    /**
     * @return the isChecked
     */
    public Boolean isChecked() {
        return isChecked;
    }
    
    /**
     * @param isChecked the isChecked to set
     */
    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

	public String getDictKey() {
		return dictKey;
	}

	public void setDictKey(String dictKey) {
		this.dictKey = dictKey;
	}
    
}
