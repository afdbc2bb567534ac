/*
 * Stores a reply list's measured height and count under one key made from the list's id and type.
 */
package com.sytevio.wq.data;

import com.sytevio.utils.annotation.sqlite.Id;

/**
 * The measured height of a reply list, kept by id|type so a list row is laid out once.
 */
public class ReplyHeightData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer count;
	private Integer height;
	@Id
	private String key;		// id|type
	private String id;
	private Integer type;

	public ReplyHeightData() {
	}

	public ReplyHeightData(String id, int height, int type, int count) {
		// The key joins id and type with "|": id "a1" and type 2 give "a1|2", and a null id gives
		// "null|2". setId and setType leave key unchanged, so change it with setKey too.
		this.key = id + "|" + type;
		this.id = id;
		this.height = height;
		this.type = type;
		this.count = count;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
}
