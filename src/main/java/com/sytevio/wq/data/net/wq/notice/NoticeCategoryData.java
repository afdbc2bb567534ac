/*
 * Holds a category's id, title and icon as strings with plain accessors.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A notice category, stored by cId.
 */
public class NoticeCategoryData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String icon;
	@Id
	private String cId;
	private String title;


	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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
}
