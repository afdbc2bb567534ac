package com.sytevio.wq.data;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.sytevio.data.UtilData;

/**
 * Base of the app's beans. toString() gives the bean as JSON (kept in db columns, intent extras and
 * request params); fromString/fromList read it back with fastjson.
 * gCoId and readed are kept here for beans that do not hold them themselves; beans that store
 * them override the accessors with their own fields.
 */
public class BaseData extends UtilData {

	private static final long serialVersionUID = 1L;

	private String gCoId;		// 所属公司
	private Integer readed;		// 是否已读

	public BaseData() {
	}

	/**
	 * Parses one object of the given class; empty text or text that does not parse gives null.
	 */
	public static <T> T fromString(Class<? extends T> cls, String json) {
		if (cls == null || json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses a JSON array of the given class; empty text or text that does not parse gives null.
	 */
	public static <T> List<T> fromList(Class<T> cls, String json) {
		if (cls == null || json == null || json.length() == 0) {
			return null;
		}
		try {
			return JSON.parseArray(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public String getgCoId() {
		return gCoId;
	}

	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}

	public Integer getReaded() {
		return readed;
	}

	public void setReaded(Integer readed) {
		this.readed = readed;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

	// Search lists hold SelData rows among other beans and read these through BaseData; SelData
	// overrides them with its own fields, any other bean is a plain row.

	/** Whether the row is a group header (SelData). */
	public boolean isSheader() {
		return false;
	}

	/** Whether tapping the row sends a search action (SelData). */
	public boolean isSend() {
		return false;
	}

	/** The row's selection type (SelData); 0 for other beans. */
	public int getsType() {
		return 0;
	}

	/** The row's group title (SelData). */
	public String getStitle() {
		return null;
	}
}
