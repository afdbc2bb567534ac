/*
 * Holds one approval request for the approval_data table, keyed by aId, filled either field by
 * field through setters or through the nine-argument constructor. setFiles parses the attachment
 * JSON and splits it into pics and attach with GlobalUtil.isShowPic, the same way WcData does. op
 * is the only field marked @Transient and defaults to true. gCoId overrides accessors from
 * BaseData.
 */
package com.sytevio.wq.data.net.work.approval;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

@Table(name = "approval_data")
public class ApprovalData extends BaseData {

	private static final long serialVersionUID = 1L;
	@Id
	private String aId;
	private String title;
	private String content;
	private String aNo;
	private long bDate;
	private String files;
	private int aType;
	private int aStatus;
	private String lMans;
	private String lNMans;
	/**
	 * cId and gCoId start as empty strings rather than null, but the full constructor overwrites
	 * both with whatever is passed, null included.
	 */
	private String cId = "";
	private String gCoId = ""; // 群公司ID
	private int mType;
	private List<AttachmentData> pics;
	private List<AttachmentData> attach;
	private int dStatus;
	private String detailList;
	private String amount;
	@Transient
	private boolean op = true;
	private String realAmount;
	private String attendance;
	private String attendanceList;

	public ApprovalData() {
		super();
	}

	/**
	 * Assigns fields directly and never calls setFiles, so pics and attach remain null and aNo,
	 * files, lMans and the other unlisted fields keep their defaults.
	 */
	public ApprovalData(String aId, String title, String content,
			long bDate, int aStatus, String cId, int aType,
			String gCoId, int mType) {
		super();
		this.aId = aId;
		this.title = title;
		this.content = content;
		this.bDate = bDate;
		this.aStatus = aStatus;
		this.cId = cId;
		this.aType = aType;
		this.gCoId = gCoId;
		this.mType = mType;
	}
	
	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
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

	public String getaNo() {
		return aNo;
	}

	public void setaNo(String aNo) {
		this.aNo = aNo;
	}
	
	public long getbDate() {
		return bDate;
	}

	public void setbDate(long bDate) {
		this.bDate = bDate;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		// When files is null or empty the split is skipped, so pics and attach keep their earlier
		// values while files is still overwritten below.
		if(StrUtil.notEmptyOrNull(files)) {
			List<AttachmentData> temp = fromList(AttachmentData.class, files);
			List<AttachmentData> picList = new ArrayList<AttachmentData>();
			List<AttachmentData> attachList = new ArrayList<AttachmentData>();
			for(int i = 0;i < temp.size();i++) {
				AttachmentData attachmentData = temp.get(i);
				// Each attachment goes into exactly one of the two lists, keeping input order;
				// both lists are new objects and replace the previous ones.
				if(GlobalUtil.isShowPic(attachmentData)){
					picList.add(temp.get(i));
				}else {
					attachList.add(temp.get(i));
				}
			}
			setPics(picList);
			setAttach(attachList);
		}
		// Stored as given, so getFiles returns the original JSON string rather than anything
		// rebuilt from pics and attach.
		this.files = files;
	}

	/**
	 * Overrides the BaseData accessor, backed by this class's own gCoId field with its
	 * empty-string default.
	 */
	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}

	@Override
	public String getgCoId() {
		return gCoId;
	}

	public int getaType() {
		return aType;
	}

	public void setaType(int aType) {
		this.aType = aType;
	}

	public String getlMans() {
		return lMans;
	}

	public void setlMans(String lMans) {
		this.lMans = lMans;
	}

	public String getlNMans() {
		return lNMans;
	}

	public void setlNMans(String lNMans) {
		this.lNMans = lNMans;
	}

	public int getaStatus() {
		return aStatus;
	}

	public void setaStatus(int aStatus) {
		this.aStatus = aStatus;
	}
	
	public int getdStatus() {
		return dStatus;
	}

	public void setdStatus(int dStatus) {
		this.dStatus = dStatus;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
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

	public String getDetailList() {
		return detailList;
	}

	public void setDetailList(String detailList) {
		this.detailList = detailList;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getAttendanceList() {
		return attendanceList;
	}

	public void setAttendanceList(String attendanceList) {
		this.attendanceList = attendanceList;
	}
}
