/*
 * Flattens a WeBoData post, or a WcData converted through WeBoData, into the fields a zone list
 * row shows: id, thumbnail, one line of text, month and day, attachment type and a link flag. The
 * constructor applies its sources in order, so later ones overwrite earlier ones. It reads the
 * first picture, then the first attachment, then either the link or the post text.
 */
package com.sytevio.wq.modules.wq.webo.data;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;

public class ZoneData extends BaseData {
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	
	private String icon;
	
	private String content;
	
	private String monthStr;
	
	private String dayStr;
	
	/**
	 * Stays NONE when the post has neither pictures nor attachments.
	 */
	private int attachType = EnumData.AttachType.NONE.value();
	
	private boolean isLink;

	public ZoneData() {
	}
	
	public ZoneData(WeBoData weBoData) {
		isLink = false;
		this.id = weBoData.getMsgId();
		if (StrUtil.listNotNull(weBoData.getPics())) {
			AttachmentData aData = weBoData.getPics().get(0);
			attachType = aData.getType();
			// Only picture and video types set the icon here; other types leave it unset.
			if (aData.getType() == EnumData.AttachType.PICTURE.value()) {
				this.icon = weBoData.getPics().get(0).getUrl();
			} else if(aData.getType() == EnumData.AttachType.VIDEO.value()){
				this.icon = weBoData.getPics().get(0).getVideoPrew();
			}
			if(StrUtil.notEmptyOrNull(aData.getName())) {
				this.content = aData.getName();
			}
		}
		
		if(StrUtil.listNotNull(weBoData.getAttach())) {
			// Attachments are read after pictures, so their type overrides the one taken from the
			// first picture.
			AttachmentData attachmentData = weBoData.getAttach().get(0);
			attachType = attachmentData.getType();
			if(attachType == EnumData.AttachType.NONE.value()) {
				attachType = EnumData.AttachType.FILE.value();
			}
			if(StrUtil.notEmptyOrNull(attachmentData.getName())) {
				this.content = attachmentData.getName();
			}
		}
		
		// Example: a post with a picture named "a.jpg" and text "hi" ends with the picture URL as
		// icon and content "hi". With a link instead, icon and title come from the parsed link
		// JSON and the post text is not used.
		if (StrUtil.notEmptyOrNull(weBoData.getLink())) {
			LinksData linksData = JSON.parseObject(weBoData.getLink(), LinksData.class);
			if(linksData != null) {
				this.icon = linksData.getImage();
				this.content = linksData.getTitle();
			}
			
			isLink = true;
		} else if (StrUtil.notEmptyOrNull(weBoData.getContent())) {
			this.content = weBoData.getContent();
		}
		
		
		if (StrUtil.notEmptyOrNull(weBoData.getGmtCreate())) {
			// The creation time must be a numeric string, since Long.parseLong throws
			// NumberFormatException otherwise.
			long time = Long.parseLong(weBoData.getGmtCreate());
			monthStr = TimeUtils.getDateMonth(time);
			dayStr = TimeUtils.getDateDay(time);
		}
	}
	
	public ZoneData(WcData wcData) {
		this(new WeBoData(wcData));
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getMonthStr() {
		return monthStr;
	}
	
	public void setMonthStr(String monthStr) {
		this.monthStr = monthStr;
	}
	
	public String getDayStr() {
		return dayStr;
	}
	
	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}

	public boolean isLink() {
		return isLink;
	}

	public void setLink(boolean isLink) {
		this.isLink = isLink;
	}

	public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}
	
}
