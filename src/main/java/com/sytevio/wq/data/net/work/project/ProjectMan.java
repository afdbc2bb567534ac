/*
 * Maps one project member as a row of table project_man_data keyed by member_id, read from JSON
 * key mid, with an Integer man_type from key manType; the accessors keep the snake_case field
 * names.
 */
package com.sytevio.wq.data.net.work.project;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "project_man_data")
public class ProjectMan extends BaseData {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "manType")
	private Integer man_type;
	@Id
	@JSONField(name = "mid")
	private String member_id;

	public Integer getMan_type() {
		return man_type;
	}

	public void setMan_type(Integer man_type) {
		this.man_type = man_type;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
}
