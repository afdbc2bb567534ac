/*
 * One visit or communication record from the customer visit list, covering the customer, business
 * status, content, location and attachments. Replies and likes are kept as JSON strings. The
 * nested VisitType maps the two record kinds to the integers stored in type. checkStatus tells
 * whether a business status lies in the five-step progress range.
 */
package com.sytevio.wq.modules.work.crm.data;

import com.sytevio.wq.data.BaseData;

/**
 * 客户拜访/沟通记录（拜访与沟通列表的一条），回复与赞以 JSON 串存放
 */
public class Visit extends BaseData {

	private static final long serialVersionUID = 1L;

	private String replyList;
	/**
	 * The reply count is stored as a String, not a number.
	 */
	private String replyCnt;
	private String zan_list;
	private Long recordDate;
	private String attach;
	private String pics;
	private String msgId;
	private String mid;
	private String customerName;
	private Integer customerId;
	/**
	 * Boxed and may be null, so check it with checkStatus before using it as a progress step.
	 */
	private Integer busiStatus;
	private Integer type;
	private String content;
	private Double px;
	private Double py;
	private String addr;
	private String adName;
	private Long gmtCreate;
	/**
	 * Every new instance starts at 1, including records built locally, so a record that has not
	 * yet been sent needs this value changed.
	 */
	private Integer sendStatus = 1;			// EnumData.DataStatusEnum: 服务器来的记录已发送

	/**
	 * 记录类型：拜访（带定位，列表显示拜访图标）或沟通记录
	 */
	public enum VisitType {
		/**
		 * VISIT is 1 and NOT_VISIT is 2; value() gives the number to compare with getType().
		 */
		VISIT(1), NOT_VISIT(2);

		private int value;

		VisitType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public Visit() {
	}

	/**
	 * 客户状态是否在五个进展状态之内（1 起算）
	 */
	public static boolean checkStatus(Integer busiStatus) {
		// Examples: 1 and 5 pass, while 0, 6 and null fail. The null test comes first, so a null
		// value is never unboxed.
		return busiStatus != null && busiStatus >= 1 && busiStatus <= 5;
	}

	public String getReplyList() {
		return replyList;
	}

	public void setReplyList(String replyList) {
		this.replyList = replyList;
	}

	public String getReplyCnt() {
		return replyCnt;
	}

	public void setReplyCnt(String replyCnt) {
		this.replyCnt = replyCnt;
	}

	public String getZan_list() {
		return zan_list;
	}

	public void setZan_list(String zan_list) {
		this.zan_list = zan_list;
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Integer getBusiStatus() {
		return busiStatus;
	}

	public void setBusiStatus(Integer busiStatus) {
		this.busiStatus = busiStatus;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Double getPx() {
		return px;
	}

	public void setPx(Double px) {
		this.px = px;
	}

	public Double getPy() {
		return py;
	}

	public void setPy(Double py) {
		this.py = py;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public Long getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}
}
