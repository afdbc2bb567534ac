/*
 * Record of one followed contact, stored in the attention_contact table under the key contact_id
 * and read from JSON through the attentMid and attentId names.
 */
package com.sytevio.wq.data.net.contact;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name="attention_contact")
public class AttentionData extends BaseData {

	private static final long serialVersionUID = 1L;
	
	public AttentionData() {
		
	}
	
	/**
	 * Fills only the two JSON-mapped fields; contact_id, the table key, stays null until
	 * setContact_id is called.
	 */
	public AttentionData(Integer attentId,String attentMid) {
		super();
		this.attentId = attentId;
		this.attentMid = attentMid;
	}

	/**
	 * contact_id has no JSON name, so it is set only through setContact_id and never taken from
	 * the parsed payload.
	 */
	@Id 
	private String  contact_id;
	@JSONField(name="attentMid")
	private String attentMid;
	@JSONField(name="attentId")
	private Integer  attentId; 
	
	public String getContact_id() {
		return contact_id;
	}
	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getAttentMid() {
		return attentMid;
	}

	public void setAttentMid(String attentMid) {
		this.attentMid = attentMid;
	}

	public Integer getAttentId() {
		return attentId;
	}

	public void setAttentId(Integer attentId) {
		this.attentId = attentId;
	}
	
	
}
