/*
 * Plain serializable bean of a shared web link with five text fields. No constructor takes values,
 * so each field is set one by one and starts null.
 */
package com.sytevio.wq.data.html;

import com.sytevio.wq.data.BaseData;

/**
 * A shared web link: title, picture, url and summary.
 */
public class LinksData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String title;
	private String image;
	private String url;
	private String content;
	/**
	 * rimage is held apart from image; nothing in this class fills one from the other or chooses
	 * between them.
	 */
	private String rimage;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRimage() {
		return rimage;
	}

	public void setRimage(String rimage) {
		this.rimage = rimage;
	}
}
