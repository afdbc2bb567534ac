/*
 * Member or company entry stored in member_data under the key friend_member_id (JSON fmid). It
 * extends SelData and overrides its id, name and sign accessors. Constructors seed it from a
 * CompanyInfoData (setting coInfo), from a WorkEnum.MemberEnum entry (setting bHead), or from an
 * id with an optional name and picture. Reads use fallbacks: getFriend_member_id returns member_id
 * when fmid is null. getmName returns summary over the stored name and, as a side effect, copies
 * the stored name into nick_name.
 */
package com.sytevio.wq.data.net.member;

import com.alibaba.fastjson.annotation.JSONField;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

@Table(name = "member_data")
public class MemberData extends SelData {

	private static final long serialVersionUID = 1L;

	public MemberData() {
		super();
	}

	/**
	 * The company id becomes friend_member_id and coInfo is set true so isCoInfo can tell this
	 * entry from a person; a null coInf throws NullPointerException on the first call.
	 */
	public MemberData(CompanyInfoData coInf) {
		super();
		this.friend_member_id = coInf.getCoId();
		setmName( coInf.getCoName());
		setmLogo(coInf.getCoLogo());
		setCoInfo(true);
	}
	public MemberData(String member_id, String member_name, String member_pic) {
		super();
		this.friend_member_id = member_id;
		setmName( member_name);
		setmLogo(member_pic);
	}
	public MemberData(String member_id, String member_name) {
		super();
		this.friend_member_id = member_id;
		setmName( member_name);
	}
	public MemberData(String member_id) {
		super();
		this.friend_member_id = member_id;
	}
	
	/**
	 * The ""+ concatenation turns whatever getMid and getPic return into strings; among these
	 * constructors only this one calls setbHead(true).
	 */
	public MemberData(WorkEnum.MemberEnum mEum) {
		super();
		this.friend_member_id = ""+mEum.getMid();
		setmName( mEum.getName());
		setmLogo(""+mEum.getPic());
		setbHead(true);


	}

	
	@Transient
	private boolean coInfo = false;

	/**
	 * friend_member_id is both the table key and the id that SelData reads through getsId and
	 * writes through setsId.
	 */
	@JSONField(name="fmid")
	@Id
	private String friend_member_id;
	
	@JSONField(name="mid")
	private String member_id;
	@JSONField(name="mSign")
	private String member_sign;
	/**
	 * nick_name is not stored; getmName overwrites it with the stored name whenever that name is
	 * non-empty.
	 */
	@Transient
	private String nick_name;
	/**
	 * tag holds the labelList value from JSON as a single string, without parsing it.
	 */
	@JSONField(name="labelList")
	private String tag;
	@JSONField(name="applyId")
	private Integer apply_id;
	private Integer status;
	
	private Integer flag;
	private String summary;
	private String city_name;
	private Integer member_status;
	private Integer mobile_status;
	private Integer email_status;
	private Integer sex;
	@JSONField(name="modifyTime")
	private Long modify_time;
	private String reason;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_sign() {
		return member_sign;
	}

	public void setMember_sign(String member_sign) {
		this.member_sign = member_sign;
	}

	public Integer getMember_status() {
		return member_status;
	}

	public void setMember_status(Integer member_status) {
		this.member_status = member_status;
	}

	public Integer getMobile_status() {
		return mobile_status;
	}

	public void setMobile_status(Integer mobile_status) {
		this.mobile_status = mobile_status;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getEmail_status() {
		return email_status;
	}

	public void setEmail_status(Integer email_status) {
		this.email_status = email_status;
	}

	/**
	 * Only null triggers the fallback; an empty string is returned as is. Example: with fmid null
	 * and mid "42", the result is "42", and that is also what getsId returns.
	 */
	public String getFriend_member_id() {
		return friend_member_id != null ? friend_member_id:getMember_id();
	}

	public void setFriend_member_id(String friend_member_id) {
		this.friend_member_id = friend_member_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getApply_id() {
		return apply_id;
	}

	public void setApply_id(Integer apply_id) {
		this.apply_id = apply_id;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	
	
	public boolean isCoInfo() {
		return coInfo;
	}

	public void setCoInfo(boolean coInfo) {
		this.coInfo = coInfo;
	}

	/**
	 * Delegates to the overridden getmName, so it returns summary when summary is set, and it
	 * updates nick_name.
	 */
	@Deprecated
	public String getMember_name() {
		return getmName();
	}
	
	/**
	 * Delegates to SelData's logo, which the constructors fill from the member picture.
	 */
	@Deprecated
	public String getMember_pic() {
		return getmLogo();
	}
	/**
	 * Goes through getFriend_member_id, so the SelData id can come from member_id when fmid is
	 * absent.
	 */
	@Override
	public String getsId() {
		return getFriend_member_id();
	}

	@Override
	public void setsId(String sId) {
		setFriend_member_id(sId);
	}
	
	/**
	 * Trace: with stored name "A" and summary "B", nick_name becomes "A" and "B" is returned. With
	 * summary null or empty, "A" is returned. A null or empty stored name leaves nick_name as it
	 * was. Because this getter writes nick_name, reading the name changes state.
	 */
	@Override
	public String getmName() {
		if (StrUtil.notEmptyOrNull(super.getmName())){
			setNick_name(super.getmName());
		}
		return StrUtil.notEmptyOrNull(getSummary())? getSummary(): super.getmName();
	}
	
	/**
	 * Reads the sign from member_sign, the field mapped from JSON mSign.
	 */
	@Override
	public String getsSign() {
		return member_sign;
	}

	public Long getModify_time() {
		return modify_time;
	}

	public void setModify_time(Long modify_time) {
		this.modify_time = modify_time;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	
}
