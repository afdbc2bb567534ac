/*
 * Maps one upload in up_attach_data through the sqlite helper, keyed by globalId. The six-argument
 * constructor fills the business fields. It leaves globalId, progress and sendStatus null for the
 * caller to set as the upload proceeds.
 */
package com.sytevio.wq.data.net.assist.fileupload;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * A file uploaded into a task/project/folder, kept while it uploads (globalId is its row id).
 */
@Table(name = "up_attach_data")
public class UpAttachData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer progress;
	private Integer sendStatus;
	private String path;
	private String name;
	/**
	 * The key is globalId rather than bId or url, so several uploads into one business item each
	 * keep a row of their own.
	 */
	@Id
	private Integer globalId;
	private Integer bId;			// 所属业务id
	private Integer itype;			// 上传请求类型
	private String url;
	/**
	 * Kept in KB, unlike MediaData.size in bytes; copying one to the other needs a division, for
	 * example 2048 bytes becomes 2.
	 */
	private Long size;				// KB

	public UpAttachData() {
	}

	/**
	 * Argument order is bId, itype, name, url, size, path; url and path are separate fields here,
	 * unlike AttachmentData's local constructors.
	 */
	public UpAttachData(Integer bId, Integer itype, String name, String url, Long size, String path) {
		this.bId = bId;
		this.itype = itype;
		this.name = name;
		this.url = url;
		this.size = size;
		this.path = path;
	}

	public Integer getbId() {
		return bId;
	}

	public void setbId(Integer bId) {
		this.bId = bId;
	}

	public Integer getItype() {
		return itype;
	}

	public void setItype(Integer itype) {
		this.itype = itype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGlobalId() {
		return globalId;
	}

	public void setGlobalId(Integer globalId) {
		this.globalId = globalId;
	}
}
