/*
 * Holds one received message as two strings, its time and its content, under the @Table name
 * "temp_msg_data", with id as the @Id field. The two-argument constructor leaves id null, and the
 * no-argument constructor leaves every field null.
 */
package com.sytevio.wq.modules.assist.talk;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * A received message the chat list could not take (kept for checking): when and what.
 */
@Table(name = "temp_msg_data")
public class TempMsgData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;
	private String time;
	private String content;

	public TempMsgData() {
	}

	public TempMsgData(String time, String content) {
		this.time = time;
		this.content = content;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
