/*
 * Stores one project reply as flat fields in the project_progress_data table. Its attachments
 * arrive as a single JSON string in files; setFiles keeps that string and rebuilds three
 * @Transient lists of pictures, voices and everything else, which are read through getPics,
 * getVoices and getAttach.
 */
package com.sytevio.wq.data.net.work.project;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic (reply) on a project, stored by rpId; childReplys holds its replies as JSON.
 */
@Table(name = "project_progress_data")
public class ProjectProgress extends BaseData {

	private static final long serialVersionUID = 1L;

	private Integer sendStatus;
	@Id
	private String rpId;
	private String pjId;
	private Long cDate;
	private String up_mid;
	private String upId;
	private String prId;
	private String childReplys;
	private String tsReplys;
	private String mid;
	private String task;
	private String content;
	private String adName;
	private String addr;
	private Double px;
	private Double py;
	private String files;			// 附件(JSON)
	@Transient
	private List<AttachmentData> pics;
	@Transient
	private List<AttachmentData> attach;
	@Transient
	private List<AttachmentData> voices;

	/**
	 * The attachments as sent (JSON array); setting them also splits them by type into pictures,
	 * voices and other attachments.
	 */
	public void setFiles(String files) {
		this.files = files;
		// fromList parses the text into AttachmentData items; when it yields null the loop is
		// skipped and all three lists end up empty, never null.
		List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, files);
		// Fresh lists on every call mean earlier lists, including ones passed to setPics,
		// setAttach or setVoices, are replaced rather than added to.
		List<AttachmentData> tPics = new ArrayList<AttachmentData>();
		List<AttachmentData> tAttach = new ArrayList<AttachmentData>();
		List<AttachmentData> tVoices = new ArrayList<AttachmentData>();
		if (temp != null) {
			for (AttachmentData tmp : temp) {
				// A null type skips both comparisons and falls through to attach; items typed
				// PICTURE, VOICE and one with no type give one picture, one voice and one
				// attachment.
				if (tmp.getType() != null && tmp.getType() == EnumData.AttachType.PICTURE.value()) {
					tPics.add(tmp);
				} else if (tmp.getType() != null && tmp.getType() == EnumData.AttachType.VOICE.value()) {
					tVoices.add(tmp);
				} else {
					tAttach.add(tmp);
				}
			}
		}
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
	 * Setting a list directly does not touch files, so files and the lists can disagree until
	 * setFiles is called again.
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
		// Sets all four place fields together, x first then y; a null argument overwrites a
		// previous value with null.
		this.px = px;
		this.py = py;
		this.addr = addr;
		this.adName = adName;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public String getPjId() {
		return pjId;
	}

	public void setPjId(String pjId) {
		this.pjId = pjId;
	}

	public Long getcDate() {
		return cDate;
	}

	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}

	public String getUp_mid() {
		return up_mid;
	}

	public void setUp_mid(String up_mid) {
		this.up_mid = up_mid;
	}

	public String getUpId() {
		return upId;
	}

	public void setUpId(String upId) {
		this.upId = upId;
	}

	public String getPrId() {
		return prId;
	}

	public void setPrId(String prId) {
		this.prId = prId;
	}

	public String getChildReplys() {
		return childReplys;
	}

	public void setChildReplys(String childReplys) {
		this.childReplys = childReplys;
	}

	public String getTsReplys() {
		return tsReplys;
	}

	public void setTsReplys(String tsReplys) {
		this.tsReplys = tsReplys;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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
}
