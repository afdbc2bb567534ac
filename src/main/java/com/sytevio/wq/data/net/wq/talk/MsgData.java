/*
 * Carries one chat message both for the sqlite layer, which maps the fields not marked @Transient
 * onto tb_talk columns, and for fastjson. The fields marked @Transient (showTime, progress,
 * animationDrawable) live only in memory for the chat screen. Two fields have a second setter that
 * takes another type: time from a long and who from a String. Each of those overloads is hidden
 * from fastjson deserialization, so JSON always goes through the plain setter.
 */
package com.sytevio.wq.data.net.wq.talk;

import android.graphics.drawable.AnimationDrawable;
import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

/**
 * A chat message, stored in tb_talk by its local id. who says whether I sent it or the friend did;
 * globalMsgId / sendNo are the server's ids of it.
 */
@Table(name = "tb_talk")
public class MsgData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Transient
	private boolean showTime;
	private Integer who;
	private Integer send_status;
	private String pic;
	private String globalMsgId;
	private String me_id;
	private Integer voiceRead;
	private String friend_id;
	private String content;
	private String sendNo;
	@Id
	private Integer id;
	private Long sendTime;
	/**
	 * Not stored, so a reloaded message has null here and readers must allow for null.
	 */
	@Transient
	private Integer progress;
	private Integer type;
	private String filePath;
	private Float picRadio;
	private Integer vs;
	private Integer fileIType;
	private Integer playTime;
	private String is_time_show;
	private String title;
	@Transient
	private transient AnimationDrawable animationDrawable;
	/**
	 * Stored as a string even when it comes from a long; both setTime overloads and the
	 * eight-argument constructor write it.
	 */
	private String time;

	public MsgData() {
	}

	/**
	 * Leaves every other field null, id included.
	 */
	public MsgData(String content, int type) {
		this.content = content;
		this.type = type;
	}

	/**
	 * readed is not a field here; it goes to setReaded, while who, send_status and id stay null.
	 */
	public MsgData(String friend_id, String me_id, String title, String pic, String content, long time, int type,
			int readed) {
		this.friend_id = friend_id;
		this.me_id = me_id;
		this.title = title;
		this.pic = pic;
		this.content = content;
		// For example, 1500L becomes "1500"; no unit is attached to the number here.
		this.time = String.valueOf(time);
		this.type = type;
		setReaded(readed);
	}

	@JSONField(serialize = false)
	public AnimationDrawable getAnimationDrawable() {
		return animationDrawable;
	}

	public void setAnimationDrawable(AnimationDrawable animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * deserialize = false keeps fastjson on the String overload when reading JSON; code can still
	 * call this one directly.
	 */
	@JSONField(deserialize = false)
	public void setTime(long time) {
		this.time = String.valueOf(time);
	}

	public void setWho(Integer who) {
		this.who = who;
	}

	/**
	 * Also hidden from fastjson. Here the string is parsed, so "2" gives 2 and null stays null,
	 * while a non-numeric string such as "x" makes Integer.valueOf throw NumberFormatException.
	 */
	@JSONField(deserialize = false)
	public void setWho(String who) {
		this.who = who == null ? null : Integer.valueOf(who);
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public Integer getWho() {
		return who;
	}

	public Integer getSend_status() {
		return send_status;
	}

	public void setSend_status(Integer send_status) {
		this.send_status = send_status;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGlobalMsgId() {
		return globalMsgId;
	}

	public void setGlobalMsgId(String globalMsgId) {
		this.globalMsgId = globalMsgId;
	}

	public String getMe_id() {
		return me_id;
	}

	public void setMe_id(String me_id) {
		this.me_id = me_id;
	}

	public Integer getVoiceRead() {
		return voiceRead;
	}

	public void setVoiceRead(Integer voiceRead) {
		this.voiceRead = voiceRead;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendNo() {
		return sendNo;
	}

	public void setSendNo(String sendNo) {
		this.sendNo = sendNo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Float getPicRadio() {
		return picRadio;
	}

	public void setPicRadio(Float picRadio) {
		this.picRadio = picRadio;
	}

	public Integer getVs() {
		return vs;
	}

	public void setVs(Integer vs) {
		this.vs = vs;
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

	public String getIs_time_show() {
		return is_time_show;
	}

	public void setIs_time_show(String is_time_show) {
		this.is_time_show = is_time_show;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
