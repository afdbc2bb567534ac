/*
 * Models one message in a discussion's progress stream, mapped to the discuss_progress table by
 * the sqlite annotations and to JSON by fastjson. Its constructors build it for different uses: a
 * read notice, a bare typed item, an item from existing values, and two file-carrying messages,
 * one of them outgoing in the SENDING state. setFiles is the one method with logic: it parses the
 * files JSON into attachments, fills pics and voice from it and sets attachType. The file
 * constructors go through setFiles rather than assigning files directly. The transient keyword
 * keeps animationDrawable and showTime out of Java serialization.
 */
package com.sytevio.wq.data.net.work.discuss;

import android.graphics.drawable.AnimationDrawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

@Table(name="discuss_progress")
public class DiscussProgress extends BaseData {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Message kinds: value() is the integer kept in msgType and strName() a Chinese display label;
	 * the read-notice constructor sets READ, value 3.
	 */
	public enum DiscussMsgType {

		NORMAL(1, "普通"), LINK(2, "链接"), READ(3, "通告"), RED_PACKET(4, "红包");

		private int value = 0;
		private String strName;

		private DiscussMsgType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return this.value;
		}
	};
	
	private String mid;
	private String up_mid;

	private String content;
	private String files;
	@Id
	private Integer globalId;

	private Long cDate;

	private String upId;

	private String rpId;
	
	private String dId;

	private int type;

	@Transient
	@JSONField(serialize = false)
	private Integer progress;

	/**
	 * 发送时间，发送的时候用
	 */
	private Long sendTime;
	
	/**
	 * Package-private, unlike the other fields; the read-notice and outgoing-message constructors
	 * start it at SENDING.
	 */
	Integer sendStatus;
	
	private String pics;

	private String voice;
	private String attach;

	private Integer playTime;

	private Integer msgType;
	
	private String link;
	
	/**
	 * 阅读id
	 */
	private Integer readId;

	/**
	 * Starts at UNREAD for every new instance and is left out of fastjson output.
	 */
	@JSONField(serialize = false)
	private Integer voiceRead = EnumData.MsgVoiceReadEnum.UNREAD.value();
	
	private String source;
	
	private String locusContent;
	
	/**
	 * Starts at NONE; setFiles overwrites it when the files JSON holds a picture, voice, video or
	 * file entry.
	 */
	private int attachType = EnumData.AttachType.NONE.value();
	
	@Transient
	private transient AnimationDrawable animationDrawable;
	
	@Transient
	private transient boolean showTime = false;
	
	private String universal;
	
	private Long pxRpId;
	
	public Long getPxRpId() {
		return pxRpId;
	}

	public void setPxRpId(Long pxRpId) {
		this.pxRpId = pxRpId;
	}

	public String getUniversal() {
		return universal;
	}

	public void setUniversal(String universal) {
		this.universal = universal;
	}

	public String getLocusContent() {
		return locusContent;
	}

	public void setLocusContent(String locusContent) {
		this.locusContent = locusContent;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public DiscussProgress() {		
	}

	/**
	 * Builds a read notice: msgType READ, status SENDING and cDate the current time in
	 * milliseconds.
	 */
	public DiscussProgress(Integer globalId, String rpId, String content,
			String dId, String mid, Integer readId) {
		super();
		this.rpId = rpId;
		this.globalId = globalId;
		this.cDate = System.currentTimeMillis();
		this.content = content;
		this.dId = dId;
		this.mid = mid;
		this.sendStatus = EnumData.MsgSendStatusEnum.SENDING.value();
		this.msgType = DiscussMsgType.READ.value();
		this.readId = readId;
	}
	
	/**
	 * Sets only type, so pics and voice stay null because setFiles is never called.
	 */
	public DiscussProgress(int type) {
		super();
		this.type = type;
	}
	

	/**
	 * Copies existing values, cDate included; no send status or files are set.
	 */
	public DiscussProgress(Long cDate, String content, String mid, String source, String rpId) {
		super();
		this.cDate = cDate;
		this.content = content;
		this.mid = mid;
		this.source = source;
		this.rpId = rpId;
	}

	public DiscussProgress(String mid, Long cDate, String file, int attachType) {
		super();
		this.mid = mid;
		this.cDate = cDate;
		setFiles(file);
		// Assigned after setFiles, so the caller's attachType replaces whatever setFiles derived
		// from the JSON.
		this.attachType = attachType;
	}
	
	/**
	 * Builds an outgoing message with no reply id, the current time and status SENDING; pics and
	 * voice come from setFiles.
	 */
	public DiscussProgress(String content, String mid, String dId, String file, int attachType) {
		super();
		this.rpId = null;
		this.mid = mid;
		this.cDate = System.currentTimeMillis();
		this.content = content;
		this.dId = dId;
		setFiles(file);
		this.attachType = attachType;
		this.sendStatus = EnumData.MsgSendStatusEnum.SENDING.value();
	}
	
	
	public String getUp_mid() {
		return up_mid;
	}

	public void setUp_mid(String up_mid) {
		this.up_mid = up_mid;
	}

	public Long getcDate() {
		return cDate;
	}

	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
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

	/**
	 * Stores the raw files string and derives pics, voice and attachType from it.
	 */
	public void setFiles(String files) {		
		DiscussProgress progress = this;
		// Only non-empty text containing '[' is parsed as a JSON list of AttachmentData; any other
		// input, null included, resets pics and voice to "[]" and leaves attachType unchanged.
		if (StrUtil.notEmptyOrNull(files) && files.contains("[")) {
			List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, files);
			List<AttachmentData> picList = new ArrayList<AttachmentData>();
			List<AttachmentData> voiceList = new ArrayList<AttachmentData>();
			// Each recognized entry overwrites attachType, so the last one wins: a picture
			// followed by a voice ends as VOICE. Videos and files change only attachType, and
			// entries of other types are skipped.
			for (int i = 0; i < temp.size(); i++) {
				if (temp.get(i).getType() == EnumData.AttachType.PICTURE.value()) {
					picList.add(temp.get(i));
					progress.setAttachType(EnumData.AttachType.PICTURE.value());
				} else if (temp.get(i).getType() == EnumData.AttachType.VOICE.value()) {
					voiceList.add(temp.get(i));
					progress.setAttachType(EnumData.AttachType.VOICE.value());
				} else if (temp.get(i).getType() == EnumData.AttachType.VIDEO.value()) 
					progress.setAttachType(EnumData.AttachType.VIDEO.value());
				else if (temp.get(i).getType() == EnumData.AttachType.FILE.value()) 
					progress.setAttachType(EnumData.AttachType.FILE.value());
			}
			// Both hold List.toString() of the collected attachments, so their form depends on
			// AttachmentData.toString(); an empty list gives "[]", the same as the else branch.
			progress.setPics(picList.toString());
			progress.setVoice(voiceList.toString());
		} else {
			progress.setPics("[]");
			progress.setVoice("[]");
		}
		// Assigned last, and always the caller's original string whether or not it was parsed.
		this.files = files;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public Integer getGlobalId() {
		return globalId;
	}

	public void setGlobalId(Integer globalId) {
		this.globalId = globalId;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String fiUrls;
	public String getFiUrls() {
		return fiUrls;
	}

	public void setFiUrls(String fiUrls) {
		this.fiUrls = fiUrls;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}

	public AnimationDrawable getAnimationDrawable() {
		return animationDrawable;
	}

	public void setAnimationDrawable(AnimationDrawable animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Integer getReadId() {
		return readId;
	}

	public void setReadId(Integer readId) {
		this.readId = readId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public Integer getVoiceRead() {
		return voiceRead;
	}

	public void setVoiceRead(Integer voiceRead) {
		this.voiceRead = voiceRead;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
	
}
