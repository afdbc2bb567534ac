/*
 * Carries settings for a contact selection on top of what ContactReturnData holds: who is shown,
 * hidden or selectable, whether departments or only people may be chosen, and limits such as
 * maxMan. It is plain state with one getter and setter per field and no logic, so every default
 * lives in the field initializers.
 */
package com.sytevio.wq.data;

import java.util.ArrayList;

public class ContactIntentData extends ContactReturnData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boolean flags default to false, except canDelete, clickable and canSelDep, which default to
	 * true.
	 */
	private boolean admin = false; // 是否为企业管理员
	private boolean nshowSelf = false; // 不展示自己
	private String atTitle; // @的title group c/t
	private boolean bAt = false; // 是否是@某人
	/**
	 * Defaults to an empty string rather than null, unlike atTitle, sendMsg, selCoId and sendCoId,
	 * which start as null.
	 */
	private String passType = ""; // 通道属性
	private boolean canDelete = true;
	private String sendMsg; // 初始化的话题
	/**
	 * Null until set. The getter returns this same list, so changes made through it change this
	 * object.
	 */
	private ArrayList<String> canSelctMids; // 排除的 可选人
	private String selCoId; // 所要选择的服务区编号
	private String sendCoId; // 当前发送内容的服务区编号（考勤，新建话题）
	private boolean clickable = true;
	private boolean onlyMember = false; // 话题添加成员，只显示有数据人员，不显示部门
	private boolean onlyShow = false; // 只显示（历史消息里的）
	private boolean ruleSetting = false; // 审批人、抄送人&知情人
	private boolean onlyDep = false; // 只选组织机构
	private boolean depRadio = false; // 组织架构中单选部门
	/**
	 * An int code that starts at the DepFilterEnum.NONE value; the setter stores any int without
	 * checking it.
	 */
	private int depFilter = WorkEnum.DepFilterEnum.NONE.value(); // 部门选择的过滤类型
	private boolean depSelMan = false; // 点击部门，选择所有的人
	private boolean wantConfirm = false; // 需要确定
	private boolean wantAll = false; // 加全选
	/**
	 * A boxed Integer, so its default is null, unlike the primitive fields.
	 */
	private Integer maxMan = null; // 最大人员数
	private boolean canSelDep = true; // 是否选择部门 false时顶级部门disable状态
	private String myClass = ""; // 自定义类别
	/**
	 * Null until set, and handed out by reference like canSelctMids.
	 */
	private ArrayList<String> hiddenMids; // 需要隐藏已选择人员的集合
	
	public String getMyClass() {
		return myClass;
	}

	public void setMyClass(String myClass) {
		this.myClass = myClass;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isNshowSelf() {
		return nshowSelf;
	}

	public void setNshowSelf(boolean nshowSelf) {
		this.nshowSelf = nshowSelf;
	}

	public String getAtTitle() {
		return atTitle;
	}

	public void setAtTitle(String atTitle) {
		this.atTitle = atTitle;
	}

	public boolean isbAt() {
		return bAt;
	}

	public void setbAt(boolean bAt) {
		this.bAt = bAt;
	}

	public String getPassType() {
		return passType;
	}

	public void setPassType(String passType) {
		this.passType = passType;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public String getSendMsg() {
		return sendMsg;
	}

	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

	public ArrayList<String> getCanSelctMids() {
		return canSelctMids;
	}

	public void setCanSelctMids(ArrayList<String> canSelctMids) {
		this.canSelctMids = canSelctMids;
	}

	public String getSelCoId() {
		return selCoId;
	}

	public void setSelCoId(String selCoId) {
		this.selCoId = selCoId;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isOnlyMember() {
		return onlyMember;
	}

	public void setOnlyMember(boolean onlyMember) {
		this.onlyMember = onlyMember;
	}

	public boolean isOnlyShow() {
		return onlyShow;
	}

	public void setOnlyShow(boolean onlyShow) {
		this.onlyShow = onlyShow;
	}

	public boolean isWantConfirm() {
		return wantConfirm;
	}

	public void setWantConfirm(boolean wantConfirm) {
		this.wantConfirm = wantConfirm;
	}

	public boolean isWantAll() {
		return wantAll;
	}

	public void setWantAll(boolean wantAll) {
		this.wantAll = wantAll;
	}

	public String getSendCoId() {
		return sendCoId;
	}

	public void setSendCoId(String sendCoId) {
		this.sendCoId = sendCoId;
	}

	public Integer getMaxMan() {
		return maxMan;
	}

	public void setMaxMan(Integer maxMan) {
		this.maxMan = maxMan;
	}

	public boolean isCanSelDep() {
		return canSelDep;
	}

	public void setCanSelDep(boolean canSelDep) {
		this.canSelDep = canSelDep;
	}

	public boolean isOnlyDep() {
		return onlyDep;
	}

	public void setOnlyDep(boolean onlyDep) {
		this.onlyDep = onlyDep;
	}

	public boolean isDepRadio() {
		return depRadio;
	}

	public void setDepRadio(boolean depRadio) {
		this.depRadio = depRadio;
	}

	public int getDepFilter() {
		return depFilter;
	}

	public void setDepFilter(int depFilter) {
		this.depFilter = depFilter;
	}

	public boolean isRuleSetting() {
		return ruleSetting;
	}

	public void setRuleSetting(boolean ruleSetting) {
		this.ruleSetting = ruleSetting;
	}

	public boolean isDepSelMan() {
		return depSelMan;
	}

	/**
	 * The parameter is named delSelMan, but its value is stored in depSelMan and read back by
	 * isDepSelMan.
	 */
	public void setDepSelMan(boolean delSelMan) {
		this.depSelMan = delSelMan;
	}

	public ArrayList<String> getHiddenMids() {
		return hiddenMids;
	}

	public void setHiddenMids(ArrayList<String> hiddenMids) {
		this.hiddenMids = hiddenMids;
	}

	
	
}
