/*
 * Maps a message record between JSON and the wc_list table, keyed by msgId, with fastjson renaming
 * several fields to the server's keys. setFiles is the only setter with logic: it parses the raw
 * files JSON through the inherited fromList and splits the result into pics and attach. compareTo
 * orders messages by numeric msgId, largest first. The other members plainly get or set one field.
 */
package com.sytevio.wq.data.net.wc;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

@Table(name = "wc_list")
public class WcData extends BaseData implements Comparable<WcData>{

	private static final long serialVersionUID = 1L;
	@Id
	private String msgId;
	private String content;
	private String gmtCreate; 
	/**
	 * fastjson reads and writes this field under the JSON key "authority", so the JSON name and
	 * the Java name differ.
	 */
	@JSONField(name="authority")
	private String isPublic;
	private String files;
	private Double px;
	private Double py;
	private String addr;
	private String replyCnt;
	/**
	  * @Fields mid : 消息是谁发送的，mid 
	  */
	private String mid;
	private List<AttachmentData> pics;
	private List<AttachmentData> attach;
	/**
	 * Starts at the SEND_SUCCESS value, so an instance whose JSON carries no status reads as sent
	 * until setSendStatus changes it.
	 */
	private Integer sendStatus = EnumData.DataStatusEnum.SEND_SUCCESS.value();
	private String adName;
	
	private String replyList;
	
	@JSONField(name = "praiseList") 
	private String zan_list;
	@JSONField(name = "labelIds")
	private String label_ids;
	
	@JSONField(name = "warnMans")
	private String warn_mans;
	private String link;
	private int childHeight;
	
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

	public String getFiles() {
		return files;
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

	/**
	 * Besides storing the string, this fills pics and attach; when files is null or empty the
	 * parse is skipped and both lists keep whatever they held before.
	 */
	public void setFiles(String files) {
		if(StrUtil.notEmptyOrNull(files)) {
			List<AttachmentData> temp = fromList(AttachmentData.class, files);
			List<AttachmentData> picList = new ArrayList<AttachmentData>();
			List<AttachmentData> attachList = new ArrayList<AttachmentData>();
			// Each parsed attachment lands in exactly one list, in input order; e.g. three items
			// where isShowPic is true for the first and third give pics [item0, item2] and attach
			// [item1].
			for(int i = 0;i < temp.size();i++) {
				AttachmentData attachmentData = temp.get(i);
				if(GlobalUtil.isShowPic(attachmentData)){
					picList.add(temp.get(i));
				}else {
					attachList.add(temp.get(i));
				}
			}
			// Fresh lists replace the old ones rather than appending, so calling setFiles twice
			// does not accumulate entries.
			setPics(picList);
			setAttach(attachList);
		}
		// The raw string is kept unchanged, so getFiles returns the exact input even after it was
		// split.
		this.files = files;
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
	
	/*
	 * 按微吧消息ID从大到小排序
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(WcData another) {
		// Stays 0 when either id is null or not an integer; the exception goes to the handler and
		// the two messages then compare as equal.
		int i = 0;
		try {
			int msgId = Integer.parseInt(getMsgId());
			int anotherMsgId = Integer.parseInt(another.getMsgId());
			// Gives descending order by id: this id 12 and other id 30 yield 18, a positive
			// result, so the message with id 30 sorts first.
			i = anotherMsgId - msgId;
		} catch (NumberFormatException e) {
			CheckedExceptionHandler.handleException(e);
		} catch (NullPointerException e) {
			CheckedExceptionHandler.handleException(e);
		}
		return i;
	}

	public List<AttachmentData> getPics() {
		return pics;
	}

	public void setPics(List<AttachmentData> pics) {
		this.pics = pics;
	}

	public List<AttachmentData> getAttach() {
		return attach;
	}

	public void setAttach(List<AttachmentData> attach) {
		this.attach = attach;
	}
	
	/**
	 * Sets the four location fields in one call and leaves every other field untouched.
	 */
	public void setLocData(Double px, Double py, String addr, String adName) {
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

	/**
	 * @return the zan_list
	 */
	public String getZan_list() {
		return zan_list;
	}

	/**
	 * @param zan_list the zan_list to set
	 */
	public void setZan_list(String zan_list) {
		this.zan_list = zan_list;
	}

	/**
	 * @return the label_ids
	 */
	public String getLabel_ids() {
		return label_ids;
	}

	/**
	 * @param label_ids the label_ids to set
	 */
	public void setLabel_ids(String label_ids) {
		this.label_ids = label_ids;
	}

	/**
	 * @return the warn_mans
	 */
	public String getWarn_mans() {
		return warn_mans;
	}

	/**
	 * @param warn_mans the warn_mans to set
	 */
	public void setWarn_mans(String warn_mans) {
		this.warn_mans = warn_mans;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String links) {
		this.link = links;
	}

	public int getChildHeight() {
		return childHeight;
	}

	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}
}
