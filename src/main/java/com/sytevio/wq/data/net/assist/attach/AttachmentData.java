/*
 * Describes one attachment by its server url, which the sqlite helper's @Id makes the row key.
 * Several constructors cover the ways an attachment arises: a local file whose path fills both url
 * and loaclUrl, or a remote file with only url set. Everything else, such as download state,
 * percent text, picture scale and the auto-download choice, is set afterwards through setters.
 * Sizes and percent are kept as strings, not numbers.
 */
package com.sytevio.wq.data.net.assist.attach;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * An attachment (picture, voice, video or file) of a message or record: its server url, its local
 * copy (loaclUrl), size and, while downloading, the percent done. Stored by url.
 */
public class AttachmentData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Because url is the key, two attachments with the same url map to one row.
	 */
	@Id
	private String url;
	private Integer type;
	private String videoPrew;
	private Integer downloadType;
	/**
	 * A primitive float, so an attachment never given a scale reads 0 rather than null.
	 */
	private float picScale;
	private Integer playTime;
	private String name;
	private String fileSize;
	private String loaclUrl;
	private String percentStr;
	private String id;
	private Boolean autoDownload;		// 自动下载
	private String pathRoot;			// 本地保存目录

	public AttachmentData() {
	}

	/**
	 * A local file sent as a picture or voice: the path is both its url and its local copy.
	 */
	public AttachmentData(String path, Integer type) {
		this.url = path;
		this.loaclUrl = path;
		this.type = type;
	}

	/**
	 * Remote attachment known by url and name; loaclUrl and type are left null. A literal null
	 * second argument does not compile, because it is ambiguous with the (String, Integer)
	 * constructor.
	 */
	public AttachmentData(String url, String name) {
		this.url = url;
		this.name = name;
	}

	/**
	 * Local file with a name and size; the path fills both url and loaclUrl, as in the path
	 * constructor, and type stays null.
	 */
	public AttachmentData(String path, String name, String fileSize) {
		this.url = path;
		this.loaclUrl = path;
		this.name = name;
		this.fileSize = fileSize;
	}

	/**
	 * Full local media: the path again fills url and loaclUrl. Argument order is name, type, size,
	 * path, play time, which is easy to confuse with the five-argument constructor below.
	 */
	public AttachmentData(String name, Integer type, String fileSize, String path, Integer playTime) {
		this.name = name;
		this.type = type;
		this.fileSize = fileSize;
		this.url = path;
		this.loaclUrl = path;
		this.playTime = playTime;
	}

	/**
	 * Attachment that carries its own id. Only url is set, and loaclUrl stays null. Argument order
	 * is id, name, type, size, url.
	 */
	public AttachmentData(String id, String name, Integer type, String fileSize, String url) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.fileSize = fileSize;
		this.url = url;
	}

	public Boolean getAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(Boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public String getPathRoot() {
		return pathRoot;
	}

	public void setPathRoot(String pathRoot) {
		this.pathRoot = pathRoot;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getVideoPrew() {
		return videoPrew;
	}

	public void setVideoPrew(String videoPrew) {
		this.videoPrew = videoPrew;
	}

	public Integer getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(Integer downloadType) {
		this.downloadType = downloadType;
	}

	public float getPicScale() {
		return picScale;
	}

	public void setPicScale(float picScale) {
		this.picScale = picScale;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getLoaclUrl() {
		return loaclUrl;
	}

	public void setLoaclUrl(String loaclUrl) {
		this.loaclUrl = loaclUrl;
	}

	public String getPercentStr() {
		return percentStr;
	}

	public void setPercentStr(String percentStr) {
		this.percentStr = percentStr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
