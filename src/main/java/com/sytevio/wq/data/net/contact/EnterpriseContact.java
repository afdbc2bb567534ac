/*
 * Represents one member inside one company's contact list, stored in the enterprise_contact table
 * under contact_id. Through the SelData base it also serves as a pickable row. getsId yields the
 * mid, and getName and getAvatar prefer the company-specific name and picture, falling back to the
 * base's mName and mLogo. Both filling constructors write the name and picture to this class and
 * to the base alike. compareTo sorts by the base's pinyin without regard to case.
 */
package com.sytevio.wq.data.net.contact;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.net.member.MemberData;

/**
 * A member of a company as its contact list holds him (stored per company: contact_id is
 * mid|coId). As a pickable row its id is the mid.
 */
@Table(name = "enterprise_contact")
public class EnterpriseContact extends SelData implements Comparable<EnterpriseContact> {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String abbName;
	private String coId;
	private String avatar;
	private String department_name;
	private Integer role_id;
	private Integer sex;
	private String short_number;
	private String sign;
	private String tag;
	private String fileList;
	private Integer attentStatus;
	private Integer status;
	private String clickUrl;
	private String joinReason;
	private String city_name;
	private String refuseReason;
	/**
	 * A separate field from both mid and the contact_id key; nothing here relates the three.
	 */
	private String id;
	private Long modify_time;
	private String code;
	@Id
	private String contact_id;		// mid|coId
	private String department_id;
	private String name;

	public EnterpriseContact() {
	}

	public EnterpriseContact(MemberData memberData) {
		// memberData must not be null. The name and logo go both into the base (setmName,
		// setmLogo) and into name and avatar, so getName and getAvatar agree with the base. coId,
		// department and contact_id stay null.
		this.mid = memberData.getsId();
		setmName(memberData.getmName());
		setmLogo(memberData.getmLogo());
		this.name = memberData.getmName();
		this.avatar = memberData.getmLogo();
		this.sex = memberData.getSex();
		this.sign = memberData.getsSign();
	}

	public EnterpriseContact(String mLogo, String mName, String mid) {
		// Makes the same double write as the MemberData constructor, but leaves sex and sign
		// unset.
		this.mid = mid;
		setmName(mName);
		setmLogo(mLogo);
		this.name = mName;
		this.avatar = mLogo;
	}

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	@Override
	public String getsId() {
		// Overrides the base id, so picking this row yields the mid rather than contact_id.
		return mid;
	}

	@Override
	public String getsSign() {
		return sign;
	}

	/**
	 * The name shown: the name in the company, else the member name.
	 */
	public String getName() {
		// An empty string counts as missing: with name "" and mName "A", the result is "A". The
		// fallback itself may be null.
		return name != null && name.length() > 0 ? name : getmName();
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The picture shown: the avatar in the company, else the member logo.
	 */
	public String getAvatar() {
		// Uses the same rule as getName: a null or empty avatar yields getmLogo(), which may also
		// be null.
		return avatar != null && avatar.length() > 0 ? avatar : getmLogo();
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getAbbName() {
		return abbName;
	}

	public void setAbbName(String abbName) {
		this.abbName = abbName;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public Integer getRole_id() {
		return role_id;
	}

	public void setRole_id(Integer role_id) {
		this.role_id = role_id;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getShort_number() {
		return short_number;
	}

	public void setShort_number(String short_number) {
		this.short_number = short_number;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public Integer getAttentStatus() {
		return attentStatus;
	}

	public void setAttentStatus(Integer attentStatus) {
		this.attentStatus = attentStatus;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getJoinReason() {
		return joinReason;
	}

	public void setJoinReason(String joinReason) {
		this.joinReason = joinReason;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getModify_time() {
		return modify_time;
	}

	public void setModify_time(Long modify_time) {
		this.modify_time = modify_time;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Contacts order by pinyin, ignoring case, as the contact queries do ("pinyin COLLATE
	 * NOCASE"); a contact without pinyin comes first.
	 */
	@Override
	public int compareTo(EnterpriseContact another) {
		String mine = getPinyin();
		// A null other is treated like a contact without pinyin, so any contact with pinyin sorts
		// after it.
		String theirs = another == null ? null : another.getPinyin();
		if (mine == null) {
			// Two contacts without pinyin compare equal, so a stable sort such as Collections.sort
			// keeps their input order.
			return theirs == null ? 0 : -1;
		}
		if (theirs == null) {
			return 1;
		}
		// For example, "abc" against "ABD" ignores case and compares 'c' with 'd', giving -1.
		return mine.compareToIgnoreCase(theirs);
	}
}
