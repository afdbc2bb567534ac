/*
 * Holds one message center entry as flat fields in the msg_center table. Two fields accept more
 * than one input shape: gmtCreate takes text or a number, and supIcon takes text or a list of
 * attachments; the extra overloads carry @JSONField(deserialize = false), so fastjson fills both
 * from their String setters and only code calls the others.
 */
package com.sytevio.wq.data.net.wq.msgcenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import java.util.List;

/**
 * An entry of the message center (likes, replies, approvals...), stored by gId.
 */
@Table(name = "msg_center")
public class MsgCenterData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String id;
	private Integer sendNo;
	private Integer business_type;
	private String supContent;
	private String content;
	private Integer itype;
	private String source;
	private String gmtCreate;
	/**
	 * gId is an Integer key while the other ids here are strings; it must be set before the entry
	 * is stored.
	 */
	@Id
	private Integer gId;
	private String supId;
	private String cId;
	/**
	 * files is passed through as raw text; unlike supIcon it has no list setter.
	 */
	private String files;
	/**
	 * supIcon is held as text or null, whichever setter filled it.
	 */
	private String supIcon;			// 图片(JSON)
	private String coId;

	public String getSupIcon() {
		return supIcon;
	}

	public void setSupIcon(String supIcon) {
		this.supIcon = supIcon;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	@JSONField(deserialize = false)
	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = String.valueOf(gmtCreate);
	}

	/**
	 * Keeps the pictures as their JSON text.
	 */
	@JSONField(deserialize = false)
	public void setSupIcon(List<AttachmentData> supIcon) {
		// A null list stores null; otherwise the field gets whatever the list's toString produces.
		this.supIcon = supIcon == null ? null : supIcon.toString();
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getSendNo() {
		return sendNo;
	}

	public void setSendNo(Integer sendNo) {
		this.sendNo = sendNo;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(Integer business_type) {
		this.business_type = business_type;
	}

	public String getSupContent() {
		return supContent;
	}

	public void setSupContent(String supContent) {
		this.supContent = supContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getItype() {
		return itype;
	}

	public void setItype(Integer itype) {
		this.itype = itype;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public Integer getgId() {
		return gId;
	}

	public void setgId(Integer gId) {
		this.gId = gId;
	}

	public String getSupId() {
		return supId;
	}

	public void setSupId(String supId) {
		this.supId = supId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}
}
