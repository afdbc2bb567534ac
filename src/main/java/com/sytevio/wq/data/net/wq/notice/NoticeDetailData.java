/*
 * Holds one notice's text fields as plain strings with getters and setters and no other logic, so
 * whatever the detail and edit pages put in is handed back unchanged.
 */
package com.sytevio.wq.data.net.wq.notice;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A notice as its detail and edit pages show it.
 */
public class NoticeDetailData extends BaseData {

	/**
	 * Fixed serial version, so a serialized notice stays readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The notice's id (its key where the edit page stores it). */
	@Id
	private String id;
	private String title;
	private String content;
	/**
	 * Kept as a single string; nothing in this class parses or splits it.
	 */
	private String files;
	private String clId;
	private String scMans;
	private String scDps;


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

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}

	public String getScMans() {
		return scMans;
	}

	public void setScMans(String scMans) {
		this.scMans = scMans;
	}

	public String getScDps() {
		return scDps;
	}

	public void setScDps(String scDps) {
		this.scDps = scDps;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
