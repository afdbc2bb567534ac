/*
 * Collects what is known of a local file before it is sent, filled field by field through setters;
 * only path can be given to a constructor. fileUri is marked transient, so Java serialization
 * skips it. The @JSONField on its getter keeps fastjson from writing it.
 */
package com.sytevio.wq.data.net.assist.attach;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.wq.data.BaseData;

/**
 * A local file about to be sent (picture, voice, video, file or a location text): what the send
 * utils turn into an attachment.
 */
public class MediaData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String path;			// 本地路径
	private String name;			// 文件名
	/**
	 * A primitive int, so an unset type reads 0, while fileIType and playTime are Integers and
	 * read null when unset.
	 */
	private int contentType;		// 消息/附件类型
	private Integer fileIType;		// 上传请求类型
	private Integer playTime;		// 语音/视频时长(秒)
	private float videoScale;		// 图片/视频宽高比
	/**
	 * duration and playTime can both hold a length in different units; for example, a 3-second
	 * clip is 3000 here.
	 */
	private long duration;			// 视频时长(毫秒)
	/**
	 * size is in bytes and sizeStr in KB, and nothing in this class keeps the two in step when one
	 * is set.
	 */
	private long size;				// 文件大小(字节)
	private String sizeStr;			// 文件大小(KB)
	private String locContent;		// 位置内容
	/**
	 * Only the video path uses fileUri; a copy made by serialization or fastjson comes back with
	 * it null.
	 */
	private transient Uri fileUri;	// 视频的Uri

	public MediaData() {
	}

	public MediaData(String path) {
		this.path = path;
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

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Integer getFileIType() {
		return fileIType;
	}

	public void setFileIType(Integer fileIType) {
		this.fileIType = fileIType;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}

	public float getVideoScale() {
		return videoScale;
	}

	public void setVideoScale(float videoScale) {
		this.videoScale = videoScale;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSizeStr() {
		return sizeStr;
	}

	public void setSizeStr(String sizeStr) {
		this.sizeStr = sizeStr;
	}

	public String getLocContent() {
		return locContent;
	}

	public void setLocContent(String locContent) {
		this.locContent = locContent;
	}

	@JSONField(serialize = false)
	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}
}
