/*
 * Keeps a category's id, title and icon as strings; @Id marks cId as the key for the sqlite
 * annotation layer.
 */
package com.sytevio.wq.data.net.wq.webo;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A category of the company feed, stored by cId.
 */
public class WeBoCategoryData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String cId;
	private String title;
	private String icon;

	public WeBoCategoryData() {
	}

	/**
	 * Sets only id and title; icon stays null until setIcon.
	 */
	public WeBoCategoryData(String cId, String title) {
		this.cId = cId;
		this.title = title;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
