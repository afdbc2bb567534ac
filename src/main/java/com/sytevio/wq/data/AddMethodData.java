/*
 * Holds one add-friend option's title, descriptive text and icon resource id through plain
 * accessors, extending BaseData with serialVersionUID fixed at 1.
 */
package com.sytevio.wq.data;

/**
 * One way of adding a friend on the add-member screen.
 */
public class AddMethodData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/**
	 * Stays 0 until set.
	 */
	private int iconRes;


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

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
