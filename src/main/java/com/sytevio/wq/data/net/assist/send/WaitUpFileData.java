/*
 * Describes one local file queued for upload as a database row keyed by id, tied to its queued
 * request through sendId. It keeps the local path, a type code, an optional playTime and a send
 * status, with fileId and upfile for what comes back after upload. Plain getters and setters carry
 * all state, and nothing here derives or checks a value.
 */
package com.sytevio.wq.data.net.assist.send;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A file waiting to be uploaded for a waiting request (sendId).
 */
public class WaitUpFileData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer business_id;
	private Integer type;
	private String path;
	private Integer playTime;
	@Id
	private Integer id;
	private Integer sendId;			// WaitSendData.gId
	private Integer sendStatus;

	public WaitUpFileData() {
	}

	public WaitUpFileData(Integer sendId, String path, Integer type) {
		// Nothing checks that sendId is non-null or that it matches an existing queued request.
		this.sendId = sendId;
		this.path = path;
		this.type = type;
	}

	public Integer getSendId() {
		return sendId;
	}

	public void setSendId(Integer sendId) {
		this.sendId = sendId;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// added by assist: AttachService writes the uploaded file's server id and its attachment JSON
	// into these columns ("fileId", "upfile"); WaitSendUtils reads them back.
	private String fileId;
	private String upfile;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getUpfile() {
		return upfile;
	}

	public void setUpfile(String upfile) {
		this.upfile = upfile;
	}
}
