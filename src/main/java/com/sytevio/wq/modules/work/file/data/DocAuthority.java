/*
 * Holds the access settings of a document classification as a serializable BaseData: who created
 * and last changed it, when, whether it is public, and the managers, viewers and downloaders, each
 * kept as a single string. viewAll and downAll say whether viewing and downloading are open
 * company-wide. Both flags and isPublic store the int codes of the nested enums rather than the
 * enums themselves. A new instance starts as private, with viewing and downloading not open
 * company-wide.
 */
package com.sytevio.wq.modules.work.file.data;

import com.sytevio.wq.data.BaseData;

public class DocAuthority extends BaseData {

	private static final long serialVersionUID = 1L;
	private String classifyId;
	private String createMid;// 创建人
	private String modifyMid;// 操作人
	private String cDate;// 时间
	/**
	 * The outer class can read the enum's private value field directly. The default code is 2,
	 * which is IS_PRIVATE; 1 would mean public.
	 */
	private int isPublic = publicType.IS_PRIVATE.value;// 是否加密
	private String managerList;// 管理员
	private String viewList;// 查看人
	private String downList;// 下载人
	/**
	 * Defaults to 2, which is NOT_COMPANY. Setting 1 (COMPANY) opens viewing to the whole company,
	 * and downAll works the same way for downloads.
	 */
	private int viewAll = visibilityType.NOT_COMPANY.value;
	private int downAll = visibilityType.NOT_COMPANY.value;

	public String getModifyMid() {
		return modifyMid;
	}

	public void setModifyMid(String modifyMid) {
		this.modifyMid = modifyMid;
	}

	public String getCreateMid() {
		return createMid;
	}

	public void setCreateMid(String createMid) {
		this.createMid = createMid;
	}

	public String getcDate() {
		return cDate;
	}

	public void setcDate(String cDate) {
		this.cDate = cDate;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getManagerList() {
		return managerList;
	}

	public void setManagerList(String managerList) {
		this.managerList = managerList;
	}

	public String getViewList() {
		return viewList;
	}

	public void setViewList(String viewList) {
		this.viewList = viewList;
	}

	public String getDownList() {
		return downList;
	}

	public void setDownList(String downList) {
		this.downList = downList;
	}

	public int getViewAll() {
		return viewAll;
	}

	public void setViewAll(int viewAll) {
		this.viewAll = viewAll;
	}

	public int getDownAll() {
		return downAll;
	}

	public void setDownAll(int downAll) {
		this.downAll = downAll;
	}

	/**
	 * Provides the codes stored in viewAll and downAll; value() returns the int to store.
	 */
	public enum visibilityType {
		COMPANY(1, "COMPANY"), NOT_COMPANY(2, "NOT_COMPANY");

		private int value;
		private String strName;

		private visibilityType(int value, String name) {
			this.value = value;
			this.strName = name;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}

	/**
	 * Provides the codes stored in isPublic. strName() returns the same text as the constant's
	 * name.
	 */
	public enum publicType {
		IS_PUBLIC(1, "IS_PUBLIC"), IS_PRIVATE(2, "IS_PRIVATE");

		private int value;
		private String strName;

		private publicType(int value, String name) {
			this.value = value;
			this.strName = name;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	}
}
