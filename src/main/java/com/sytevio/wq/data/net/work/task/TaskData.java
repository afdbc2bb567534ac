/*
 * Task record under BaseData, carrying the sqlite @Table name task_data and tkId as its @Id, and
 * holding dates, people, status flags, the project link, counters and attachments. The raw files
 * string is the source for three derived lists: setFiles parses it and sorts each attachment into
 * pictures, voices or other attachments, and the full constructor routes its files argument
 * through setFiles, so the lists are filled from the start. Most other members are plain accessors
 * with no checks; newDynamic and modifyPj carry the sqlite @Transient marker and default to false.
 */
package com.sytevio.wq.data.net.work.task;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

@Table(name = "task_data")
public class TaskData extends BaseData {

	private static final long serialVersionUID = 1L;
	private Long cDate;			// 创建日期
	private Long bDate;			// 开始日期
	private Long eDate;			// 结束日期
	private String title;		// 任务标题
	private String content;     // 任务内容
	private String tMans;		// 执行人
	private String files;		// 附件
	private String prinId;		// 负责人id
	private String prinName;	// 负责人姓名

	private String cId;			// 创建人ID
	/**
	 * status, tType and tst are three separate Integer fields, and nothing here derives one from
	 * another; being boxed, each is null until set.
	 */
	private Integer status;		// 状态, 0：超前，1：正常，2:延期
	private Integer vb;			// 是否仅自己可见
	private Integer isSms;		// 是否通过短信方式提醒
	@Id
	private String tkId;        // 任务ID
	private Integer tType;      // 任务类型,0:正常,1:完成
	private Integer btype;		// 父Task
	private String pjId;       // 所属项目Id
	private String pjTitle;      // 所属项目名称

	/**
	 * These lists are filled only by setFiles or by the list setters; the no-argument constructor
	 * leaves all three null, not empty, until one of those runs.
	 */
	private List<AttachmentData> attach;
	private List<AttachmentData> pics;
	private List<AttachmentData> voices;

	private Integer tst;         // 任务状态
	private String tManNames;     // 执行人名称
	/**
	 * The counts here are Strings as received, not numbers, and none is recomputed from the lists
	 * above; fileCnt can differ from the size of the parsed files.
	 */
	private String fileCnt; 	// 文件个数
	private String childTasks;		// 子节点数
	private String rpCnt; 		// 回复个数
	private String remind;		// 提醒时间
	private String mdId;
	private String mdDate;		// 最近一次修改时间
	private String prId;		// 父节点task编号
	private String manCnt;		// 任务人数
	@Transient
	private boolean newDynamic = false;		// 是否有新的动态

	@Transient
	private boolean modifyPj = false;		// 是否是编辑任务转项目

	private String originObject;
	/**
	 * originType defaults to 0 and originObject to null; nothing in this class reads either one.
	 */
	private int originType =0;
	private String coName;
	private String gCoId;

	private Integer tmRemind;		// 是否已通知我“确认完成”。0:未通知，1：已短信通知 提醒我去把任务每个成员的任务完成球确认完成

	/**
	 * Leaves every field at its default, including null attachment lists, for a bean that is
	 * filled field by field.
	 */
	public TaskData() {}

	/**
	 * Sets the core fields in one call; files goes through setFiles rather than a direct
	 * assignment, so pics, voices and attach are built from it, while prinName, pjTitle, the
	 * counters and the other display fields stay null.
	 */
	public TaskData(Long cDate, Long bDate, Long eDate,
			String title, String content, String tMans, String files,
			String prinId, String cId, Integer status, Integer vb, Integer isSms,
			String tkId, Integer btype, String pjId, Integer tType) {

		this.cDate = cDate;
		this.bDate = bDate;
		this.eDate = eDate;
		this.title = title;
		this.content = content;
		this.tMans = tMans;
		setFiles(files);
		this.prinId = prinId;
		this.cId = cId;
		this.status = status;
		this.vb = vb;
		this.isSms = isSms;
		this.tkId = tkId;
		this.tType = tType;
		this.btype = btype;
		this.pjId = pjId;
	}

	public void setPrinName(String prinName) {
		this.prinName = prinName;
	}

	public String getPrinName() {
		return prinName;
	}

	/**
	 * delete_time is declared among the methods but is an ordinary field with plain accessors.
	 */
	private Long delete_time;

	public void setDelete_time(Long delete_time) {
	    this.delete_time = delete_time;
	}

	public Long getDelete_time() {
	    return delete_time;
	}

	public void settType(Integer tType) {
		this.tType = tType;
	}

	public Integer gettType() {
		return tType;
	}

	public void setPjTitle(String pjTitle) {
		this.pjTitle = pjTitle;
	}

	public String getPjTitle() {
		return pjTitle;
	}

	public String getFileCnt() {
		return fileCnt;
	}

	public void setFileCnt(String fileCnt) {
		this.fileCnt = fileCnt;
	}

	public String getRpCnt() {
		return rpCnt;
	}

	public void setRpCnt(String rpCnt) {
		this.rpCnt = rpCnt;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getMdDate() {
		return mdDate;
	}

	public void setMdDate(String mdDate) {
		this.mdDate = mdDate;
	}

	public String getMdId() {
		return mdId;
	}

	public void setMdId(String mdId) {
		this.mdId = mdId;
	}

	public Long getcDate() {
		return cDate;
	}

	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}

	public String getPrinId() {
		return prinId;
	}

	public void setPrinId(String prinId) {
		this.prinId = prinId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public Long getbDate() {
		return bDate;
	}

	public void setbDate(Long bDate) {
		this.bDate = bDate;
	}

	public Long geteDate() {
		return eDate;
	}

	public void seteDate(Long eDate) {
		this.eDate = eDate;
	}

	public String getFiles() {
		return files;
	}

	/**
	 * 设置附件，并按类型拆分为图片、语音和其他附件
	 */
	public void setFiles(String files) {
		// Attachments are parsed from the raw string by BaseData.fromList before anything is
		// stored.
		List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, files);
		List<AttachmentData> picList = new ArrayList<AttachmentData>();
		List<AttachmentData> attachList = new ArrayList<AttachmentData>();
		List<AttachmentData> voiceList = new ArrayList<AttachmentData>();
		// Each attachment lands in exactly one list: the picture check runs first, then voice, and
		// any other type falls through to attach. For example, three entries of picture, voice and
		// another type give pics, voices and attach one item each.
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getType() == EnumData.AttachType.PICTURE.value()) {
				picList.add(temp.get(i));
			} else	if (temp.get(i).getType() == EnumData.AttachType.VOICE.value()) {
				voiceList.add(temp.get(i));
			} else {
				attachList.add(temp.get(i));
			}
		}
		// Fresh lists replace the old ones on every call, so calling setFiles twice does not
		// accumulate entries.
		this.setPics(picList);
		this.setAttach(attachList);
		this.setVoices(voiceList);

		// The raw string is stored last, after the lists, so files and the three lists describe
		// the same input when the call returns.
		this.files = files;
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

	public String gettMans() {
		return tMans;
	}

	public void settMans(String tMans) {
		this.tMans = tMans;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getVb() {
		return vb;
	}

	public void setVb(Integer vb) {
		this.vb = vb;
	}

	public String getTkId() {
		return tkId;
	}

	public void setTkId(String tkId) {
		this.tkId = tkId;
	}

	public Integer getIsSms() {
		return isSms;
	}

	public void setIsSms(Integer isSms) {
		this.isSms = isSms;
	}


	public String getPjId() {
		return pjId;
	}

	public void setPjId(String pjId) {
		this.pjId = pjId;
	}

	public List<AttachmentData> getPics() {
		return pics;
	}

	/**
	 * Setting a list directly does not touch files, so afterwards the raw string and the lists can
	 * describe different attachments.
	 */
	public void setPics(List<AttachmentData> pics) {
		this.pics = pics;
	}

	public List<AttachmentData> getAttach() {
		return attach;
	}

	public void setAttach(List<AttachmentData> attach) {
		this.attach = attach;
	}

	public Integer getBtype() {
		return btype;
	}

	public void setBtype(Integer btype) {
		this.btype = btype;
	}

	public String gettManNames() {
		return tManNames;
	}

	public void settManNames(String tManNames) {
		this.tManNames = tManNames;
	}

	public Integer getTst() {
		return tst;
	}

	public void setTst(Integer tst) {
		this.tst = tst;
	}

	public String getChildTasks() {
		return childTasks;
	}

	public void setChildTasks(String childTasks) {
		this.childTasks = childTasks;
	}

	public String getPrId() {
		return prId;
	}

	public void setPrId(String prId) {
		this.prId = prId;
	}

	public String getManCnt() {
		return manCnt;
	}

	public void setManCnt(String manCnt) {
		this.manCnt = manCnt;
	}

	public boolean isModifyPj() {
		return modifyPj;
	}

	public void setModifyPj(boolean modifyPj) {
		this.modifyPj = modifyPj;
	}

	public String getOriginObject() {
		return originObject;
	}

	public void setOriginObject(String originObject) {
		this.originObject = originObject;
	}

	public int getOriginType() {
		return originType;
	}

	public void setOriginType(int originType) {
		this.originType = originType;
	}

	/**
	 * BaseData declares these accessors; this class overrides them onto its own gCoId field.
	 */
	@Override
	public String getgCoId() {
		return gCoId;
	}

	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}

	public String getCoName() {
		return coName;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public Integer getTmRemind() {
		return tmRemind;
	}

	public void setTmRemind(Integer tmRemind) {
		this.tmRemind = tmRemind;
	}

	public List<AttachmentData> getVoices() {
		return voices;
	}

	public void setVoices(List<AttachmentData> voices) {
		this.voices = voices;
	}

	public boolean isNewDynamic() {
		return newDynamic;
	}

	public void setNewDynamic(boolean newDynamic) {
		this.newDynamic = newDynamic;
	}

}
