/*
 * Describes one uploaded file as a bean with the server's id, url and type strings plus a float
 * percent. The two-argument constructor fills only id and percent, leaving url and type null.
 */
package com.sytevio.wq.data.net.loginreg;

import com.sytevio.wq.data.BaseData;

/**
 * A file the server holds after an upload: its id, url and type; percent while uploading.
 */
public class UpFileData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String url;
	private String id;
	/**
	 * A primitive float, so it reads 0.0 when unset rather than null. Its scale is not fixed here.
	 */
	private float percent;
	private String type;

	public UpFileData() {
	}

	public UpFileData(String id, float percent) {
		this.id = id;
		this.percent = percent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
