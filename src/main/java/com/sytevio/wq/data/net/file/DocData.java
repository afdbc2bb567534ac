/*
 * Describes one entry of a file listing as a bean: the server's url, size, name, ids, owner,
 * creation and modification data, and the download and manage rights as integer codes. chooseMode,
 * bMy and itemPosition are marked @Transient, so they hold screen state only and are left out of
 * the database mapping. The nested docCan enum names the 0 and 1 codes used for the rights.
 */
package com.sytevio.wq.data.net.file;

import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;

/**
 * A file or folder of the company/my file store.
 */
public class DocData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * Kept as text, so it has to be parsed before any numeric comparison or sum.
	 */
	private String fileSize;
	private Integer type;
	private String docName;
	private String id;
	private String mid;
	/**
	 * The creation time is a Long here, but modifyDate is a String, so the two times do not share
	 * a type.
	 */
	private Long cdate;
	private Integer docType;
	private String modifyMid;
	private String modifyDate;
	/**
	 * This is a boxed Integer that may be null. Comparing it to docCan.YES.value() by unboxing
	 * throws a NullPointerException when it is null.
	 */
	private Integer canDown;
	private String docId;
	@Transient
	private boolean chooseMode;
	@Transient
	private boolean bMy;
	private Integer canManager;
	@Transient
	private int itemPosition;

	/**
	 * Rights on a file: canDown / canManager.
	 */
	public enum docCan {
		/**
		 * value() gives 0 for NO and 1 for YES.
		 */
		NO(0), YES(1);

		private int value;

		private docCan(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Long getCdate() {
		return cdate;
	}

	public void setCdate(Long cdate) {
		this.cdate = cdate;
	}

	public Integer getDocType() {
		return docType;
	}

	public void setDocType(Integer docType) {
		this.docType = docType;
	}

	public String getModifyMid() {
		return modifyMid;
	}

	public void setModifyMid(String modifyMid) {
		this.modifyMid = modifyMid;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Integer getCanDown() {
		return canDown;
	}

	public void setCanDown(Integer canDown) {
		this.canDown = canDown;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public boolean isChooseMode() {
		return chooseMode;
	}

	public void setChooseMode(boolean chooseMode) {
		this.chooseMode = chooseMode;
	}

	public boolean isbMy() {
		return bMy;
	}

	public void setbMy(boolean bMy) {
		this.bMy = bMy;
	}

	public Integer getCanManager() {
		return canManager;
	}

	public void setCanManager(Integer canManager) {
		this.canManager = canManager;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}
}
