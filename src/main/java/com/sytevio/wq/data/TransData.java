package com.sytevio.wq.data;

import com.sytevio.wq.data.net.assist.attach.MediaData;

/**
 * What is being forwarded (转发/分享) while the user picks where it goes: the message or bean
 * itself (insideData), its content type, a text or a local file, and the chosen target.
 * outer is true when the content came from outside the app (another app's share).
 */
public class TransData extends BaseData {

	private static final long serialVersionUID = 1L;

	private int contentType;		// 内容类型(EnumData.MsgTypeEnum)
	private BaseData insideData;	// 转发的数据
	private boolean outer;			// 来自外部分享
	private String transText;		// 转发的文字
	private String transExtend;		// 附加内容(链接的原文)
	private MediaData mediaData;	// 转发的本地文件
	private BaseData sendToData;	// 选中的接收方

	public TransData() {
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public BaseData getInsideData() {
		return insideData;
	}

	public void setInsideData(BaseData insideData) {
		this.insideData = insideData;
	}

	public boolean isOuter() {
		return outer;
	}

	public void setOuter(boolean outer) {
		this.outer = outer;
	}

	public String getTransText() {
		return transText;
	}

	public void setTransText(String transText) {
		this.transText = transText;
	}

	public String getTransExtend() {
		return transExtend;
	}

	public void setTransExtend(String transExtend) {
		this.transExtend = transExtend;
	}

	public MediaData getMediaData() {
		return mediaData;
	}

	public void setMediaData(MediaData mediaData) {
		this.mediaData = mediaData;
	}

	public BaseData getSendToData() {
		return sendToData;
	}

	public void setSendToData(BaseData sendToData) {
		this.sendToData = sendToData;
	}
}
