package com.sytevio.wq.data.net.wq.talk;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

/**
 * A row of the message list (a talk, a meeting, a task...): business_type and business_id say
 * what it opens, level whether it is a first-level row.
 */
@Table(name = "talk_list")
public class TalkListData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String avatar;
	private String coId;
	private Integer level;
	private Integer business_type;
	private String business_id;
	private Integer type;
	private String mid;
	private String time;
	/** 1 while the row is shown (the lists and the forward picker read status = 1). */
	private Integer status = 1;
	/** Rows kept on top sort first (sort_number+0 DESC). */
	private Integer sort_number;
	/** The search list's own rows (its "more" row) are talk rows too; no columns of the table. */
	@Transient
	private boolean send;
	@Transient
	private boolean sheader;
	@Transient
	private int sType;
	@Transient
	private String stitle;
	@Id
	private Integer id;

	public TalkListData() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@JSONField(deserialize = false)
	public void setTime(long time) {
		this.time = String.valueOf(time);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(Integer business_type) {
		this.business_type = business_type;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTime() {
		return time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSort_number() {
		return sort_number;
	}

	public void setSort_number(Integer sort_number) {
		this.sort_number = sort_number;
	}

	@Override
	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	@Override
	public boolean isSheader() {
		return sheader;
	}

	public void setSheader(boolean sheader) {
		this.sheader = sheader;
	}

	@Override
	public int getsType() {
		return sType;
	}

	public void setsType(int sType) {
		this.sType = sType;
	}

	@Override
	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
}
