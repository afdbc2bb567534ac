/*
 * Serializable BaseData holding a classification's id and name, a company type kept as a string,
 * and a modifier id. It has only getters and setters and no logic of its own.
 */
package com.sytevio.wq.modules.work.file.data;

import com.sytevio.wq.data.BaseData;

public class PushDoc extends BaseData {

	private static final long serialVersionUID = 1L;
	private String classify_id;
	private String companyType;
	private String classify_name;
	private String modifyId;
	
	public String getClassify_id() {
		return classify_id;
	}
	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getClassify_name() {
		return classify_name;
	}
	public void setClassify_name(String classify_name) {
		this.classify_name = classify_name;
	}
	public String getModifyId() {
		return modifyId;
	}
	public void setModifyId(String modifyId) {
		this.modifyId = modifyId;
	}

}
