/*
 * Describes one row of a settings-style list; each constructor fills a different subset of id,
 * title, content, the row's bean and the right-hand drawable, leaving the rest null. summary and
 * number have no constructor and are filled only through their setters, and every field is an
 * object type, so an unset one reads as null.
 */
package com.sytevio.wq.data.base;

import com.sytevio.wq.data.BaseData;

/**
 * A row of a settings-style list: a title, a content line, a summary, an optional right-hand
 * drawable, and the bean the row stands for.
 */
public class SettingRowData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/**
	 * An Integer rather than an int, so null stands for no right-hand drawable; only the
	 * four-argument constructor or the setter fills it.
	 */
	private Integer drawableRightId;
	private String summary;
	private String number;
	/**
	 * A nullable Integer; the constructors that take a leading Integer store it here, and all
	 * others leave it null.
	 */
	private Integer id;
	private BaseData data;			// 行对应的数据

	public SettingRowData() {
	}

	public SettingRowData(BaseData data) {
		this.data = data;
	}

	public SettingRowData(String title) {
		this.title = title;
	}

	public SettingRowData(String title, String content) {
		this.title = title;
		this.content = content;
	}

	/**
	 * The overloads differ only by argument types, so a call like new SettingRowData(null, "x") is
	 * ambiguous between (Integer, String) and (String, String) and won't compile without a cast.
	 */
	public SettingRowData(Integer id, String title) {
		this.id = id;
		this.title = title;
	}

	public SettingRowData(Integer id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public SettingRowData(Integer id, String title, BaseData data) {
		this.id = id;
		this.title = title;
		this.data = data;
	}

	public SettingRowData(String title, String content, BaseData data) {
		this.title = title;
		this.content = content;
		this.data = data;
	}

	public SettingRowData(Integer id, String title, String content, Integer drawableRightId) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.drawableRightId = drawableRightId;
	}

	public BaseData getData() {
		return data;
	}

	public void setData(BaseData data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getDrawableRightId() {
		return drawableRightId;
	}

	public void setDrawableRightId(Integer drawableRightId) {
		this.drawableRightId = drawableRightId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
