/*
 * Label row in the member_tag_data table under the key member_tag_id, read from JSON through the
 * names lid, coId, title, labelFriends and fCount. The checked flag marks the label as selected in
 * memory and is kept out of the table.
 */
package com.sytevio.wq.data.net.member;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

@Table(name="member_tag_data")
public class MemberTagData extends BaseData {

	private static final long serialVersionUID = 1L;

	public MemberTagData(){
		super();
	}
	/**
	 * Sets only the id and title; the company id, member string and count stay null, and checked
	 * keeps its false default.
	 */
	public MemberTagData(String member_tag_id,String member_tag){
		this.member_tag_id = member_tag_id;
		this.member_tag = member_tag;
	}
	
	@Id
	@JSONField(name="lid")
	private String member_tag_id;
	@JSONField(name="coId")
	private String member_tag_coid;
	@JSONField(name="title")
	private String member_tag;
	/**
	 * labelFriends arrives as one string and is stored unparsed; member_tag_number is a separate
	 * count and is not derived from this string.
	 */
	@JSONField(name="labelFriends")
	private String member_tag_mans;
	@JSONField(name="fCount")
	private Integer member_tag_number;
	@Transient
	private Boolean checked = false;
	
	
	public String getMember_tag_id() {
		return member_tag_id;
	}
	public void setMember_tag_id(String member_tag_id) {
		this.member_tag_id = member_tag_id;
	}
	public String getMember_tag() {
		return member_tag;
	}
	public void setMember_tag(String member_tag) {
		this.member_tag = member_tag;
	}
	public Integer getMember_tag_number() {
		return member_tag_number;
	}
	public void setMember_tag_number(Integer member_tag_number) {
		this.member_tag_number = member_tag_number;
	}
	/**
	 * Returns the boxed Boolean; unboxing a null value into a boolean throws NullPointerException.
	 */
	public Boolean isChecked() {
		return checked;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	public String getMember_tag_mans() {
		return member_tag_mans;
	}
	public void setMember_tag_mans(String member_tag_mans) {
		this.member_tag_mans = member_tag_mans;
	}
	public String getMember_tag_coid() {
		return member_tag_coid;
	}
	public void setMember_tag_coid(String member_tag_coid) {
		this.member_tag_coid = member_tag_coid;
	}
	
	
}
