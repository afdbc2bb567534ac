/*
 * Holds one feed item for the webo_list table and for display. Attachments arrive as one JSON
 * string in files. setFiles parses that string with BaseData.fromList and splits the result by
 * attachment type into three @Transient lists: pictures, voices and everything else. These lists
 * exist only in memory and are rebuilt whenever files is set. The WcData constructor copies a
 * work-circle post field by field and also goes through setFiles, so its lists are filled the same
 * way.
 */
package com.sytevio.wq.data.net.wq.webo;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.wc.WcData;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of the company feed (同事圈), stored by msgId; replyList holds its replies as JSON.
 */
@Table(name = "webo_list")
public class WeBoData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String msgId;
	private String mid;
	private String replyCnt;
	private String content;
	private String isPublic;
	private String gmtCreate;
	private String adName;
	private String replyList;
	private String clId;
	private Double px;
	private Double py;
	private String addr;
	private String zan_list;
	/**
	 * New items default to the success status; the WcData constructor overwrites it with the
	 * post's own value, which may be null.
	 */
	private Integer sendStatus = EnumData.DataStatusEnum.SEND_SUCCESS.value();
	private String link;
	private String files;			// 附件(JSON)
	/**
	 * Filled only by setFiles or the list setters; an item built with the no-argument constructor
	 * has null lists until one of them runs.
	 */
	@Transient
	private List<AttachmentData> pics;
	@Transient
	private List<AttachmentData> attach;
	@Transient
	private List<AttachmentData> voices;

	public WeBoData() {
	}

	/**
	 * A work-circle post shown as a feed item.
	 */
	public WeBoData(WcData wcData) {
		this.msgId = wcData.getMsgId();
		this.mid = wcData.getMid();
		this.content = wcData.getContent();
		this.isPublic = wcData.getIsPublic();
		this.gmtCreate = wcData.getGmtCreate();
		this.replyCnt = wcData.getReplyCnt();
		this.replyList = wcData.getReplyList();
		this.zan_list = wcData.getZan_list();
		this.sendStatus = wcData.getSendStatus();
		this.link = wcData.getLink();
		this.px = wcData.getPx();
		this.py = wcData.getPy();
		this.addr = wcData.getAddr();
		this.adName = wcData.getAdName();
		// Goes through setFiles rather than the field, so that pics, attach and voices are built
		// from the post's attachments.
		setFiles(wcData.getFiles());
	}
	/**
	 * The attachments as sent (JSON array); setting them also splits them by type into pictures,
	 * voices and other attachments.
	 */
	public void setFiles(String files) {
		this.files = files;
		// A null or empty files string is handed to fromList as is; a null result is handled just
		// below.
		List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, files);
		List<AttachmentData> tPics = new ArrayList<AttachmentData>();
		List<AttachmentData> tAttach = new ArrayList<AttachmentData>();
		List<AttachmentData> tVoices = new ArrayList<AttachmentData>();
		// When nothing parses, all three lists are still replaced with empty ones and never left
		// null.
		if (temp != null) {
			for (AttachmentData tmp : temp) {
				// The null check comes first, so an attachment without a type skips both
				// comparisons and lands in attach. For example, attachments typed PICTURE, VOICE
				// and none give one entry in each of pics, voices and attach.
				if (tmp.getType() != null && tmp.getType() == EnumData.AttachType.PICTURE.value()) {
					tPics.add(tmp);
				} else if (tmp.getType() != null && tmp.getType() == EnumData.AttachType.VOICE.value()) {
					tVoices.add(tmp);
				} else {
					tAttach.add(tmp);
				}
			}
		}
		// Assigned only after the loop, so the old lists stay in place until the new ones are
		// complete.
		this.pics = tPics;
		this.attach = tAttach;
		this.voices = tVoices;
	}

	public String getFiles() {
		return files;
	}

	public List<AttachmentData> getPics() {
		return pics;
	}

	/**
	 * Setting a list directly does not touch files, so the JSON and the lists can then differ; a
	 * later setFiles discards such changes.
	 */
	public void setPics(List<AttachmentData> pics) {
		this.pics = pics;
	}

	public List<AttachmentData> getAttach() {
		return attach;
	}

	public void setAttach(List<AttachmentData> attach) {
		this.attach = attach;
	}

	public List<AttachmentData> getVoices() {
		return voices;
	}

	public void setVoices(List<AttachmentData> voices) {
		this.voices = voices;
	}

	/**
	 * The place of the record.
	 */
	public void setLocData(Double px, Double py, String addr, String adName) {
		this.px = px;
		this.py = py;
		this.addr = addr;
		this.adName = adName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getReplyCnt() {
		return replyCnt;
	}

	public void setReplyCnt(String replyCnt) {
		this.replyCnt = replyCnt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getReplyList() {
		return replyList;
	}

	public void setReplyList(String replyList) {
		this.replyList = replyList;
	}

	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}

	public Double getPx() {
		return px;
	}

	public void setPx(Double px) {
		this.px = px;
	}

	public Double getPy() {
		return py;
	}

	public void setPy(Double py) {
		this.py = py;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getZan_list() {
		return zan_list;
	}

	public void setZan_list(String zan_list) {
		this.zan_list = zan_list;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
