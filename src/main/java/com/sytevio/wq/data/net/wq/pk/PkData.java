/*
 * Maps one pk_list entry and its JSON form. fastjson reads and writes each field that has
 * @JSONField under the name given there rather than the Java name, while modifyTime and pkUrl keep
 * their own names as keys. The two long constructors fill the server-facing fields in one step.
 * authorIcon, modifyTime and pkUrl are only set through setters.
 */
package com.sytevio.wq.data.net.wq.pk;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "pk_list")
public class PkData extends BaseData {

	private static final long serialVersionUID = 1L;

	private Long modifyTime;

	private String pkUrl;
	
	public PkData() {
	}

	/**
	 * Same as the ten-argument form but also sets hasVote; authorIcon, modifyTime and pkUrl still
	 * stay null.
	 */
	public PkData(String id, String mid, String authorName, String pkContent, String pkIcon,
			Integer pkType, Integer publishType, Integer supportCount, Integer opposeCount,
			String pkTime, Integer hasVote) {
		this.id = id;
		this.mid = mid;
		this.authorName = authorName;
		this.pkContent = pkContent;
		this.pkIcon = pkIcon;
		this.pkType = pkType;
		this.publishType = publishType;
		this.supportCount = supportCount;
		this.opposeCount = opposeCount;
		this.pkTime = pkTime;
		this.hasVote = hasVote;
	}
	
	/**
	 * Leaves hasVote null, so code reading getHasVote must handle null rather than unboxing it
	 * straight to int.
	 */
	public PkData(String id, String mid, String authorName, String pkContent, String pkIcon,
			Integer pkType, Integer publishType, Integer supportCount, Integer opposeCount,
			String pkTime) {
		this.id = id;
		this.mid = mid;
		this.authorName = authorName;
		this.pkContent = pkContent;
		this.pkIcon = pkIcon;
		this.pkType = pkType;
		this.publishType = publishType;
		this.supportCount = supportCount;
		this.opposeCount = opposeCount;
		this.pkTime = pkTime;
	}

	/**
	 * Stored as hasVote but read and written in JSON under hasSupport; renaming the Java field
	 * does not change that key.
	 */
	@JSONField(name = "hasSupport")
	private Integer	hasVote;
	
	public Integer getHasVote() {
		return hasVote;
	}

	public void setHasVote(Integer hasVote) {
		this.hasVote = hasVote;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Id
	@JSONField(name = "sunId")
	private String id;
	
	@JSONField(name = "memberId")
	private String mid;
	@JSONField(name = "memberName")
	private String authorName;
	@JSONField(name = "viewName")
	private String pkContent;
	@JSONField(name = "fileUrl")
	private String pkIcon;
	/**
	 * pkType and publishType travel in JSON as pubType and isPublic, so match server data by the
	 * annotation names, not by the Java names.
	 */
	@JSONField(name = "pubType")
	private Integer pkType;
	@JSONField(name = "isPublic")
	private Integer publishType;

	@JSONField(name = "support")
	private Integer supportCount;

	@JSONField(name = "notSupport")
	private Integer opposeCount;

	@JSONField(name = "createTime")
	private String pkTime;
	@JSONField(name = "memberPic")
	private String authorIcon;
	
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

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getPkContent() {
		return pkContent;
	}

	public void setPkContent(String pkContent) {
		this.pkContent = pkContent;
	}

	public String getPkIcon() {
		return pkIcon;
	}

	public void setPkIcon(String pkIcon) {
		this.pkIcon = pkIcon;
	}

	public Integer getPkType() {
		return pkType;
	}

	public void setPkType(Integer pkType) {
		this.pkType = pkType;
	}

	public Integer getPublishType() {
		return publishType;
	}

	public void setPublishType(Integer publishType) {
		this.publishType = publishType;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public void setSupportCount(Integer supportCount) {
		this.supportCount = supportCount;
	}

	public Integer getOpposeCount() {
		return opposeCount;
	}

	public void setOpposeCount(Integer opposeCount) {
		this.opposeCount = opposeCount;
	}

	public String getPkTime() {
		return pkTime;
	}

	public void setPkTime(String pkTime) {
		this.pkTime = pkTime;
	}

	public String getAuthorIcon() {
		return authorIcon;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public String getPkUrl() {
		return pkUrl;
	}

	public void setPkUrl(String pkUrl) {
		this.pkUrl = pkUrl;
	}
}
