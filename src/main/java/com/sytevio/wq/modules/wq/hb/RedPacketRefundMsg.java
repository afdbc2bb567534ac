/*
 * Holds one wallet notice as a row of the redpacketrefund_msg table, mapped through the @Table and
 * @Id annotations of the app's sqlite helper. HbMsgActivity loads, orders, deletes and displays
 * these rows. Every field has a plain getter and setter with no checks, so any of them may be
 * null.
 */
package com.sytevio.wq.modules.wq.hb;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name="redpacketrefund_msg")
public class RedPacketRefundMsg extends BaseData {

	private static final long serialVersionUID = -3078734159273038214L;
	
	private String tradeno;//退款订单号
	
	private String returnType;//退款方式
	//退款金额
	private String tradeAmount;
	private String returnTime;//退款时间
	
	private String returnCause;//退款原因
	
	private String summary;//概要
	
	/**
	 * Both timestamps are Long values that the list screen turns into a decimal string and passes
	 * to TimeUtils.getChineseShow. A null value hides the matching row.
	 */
	private Long pushTime;//消息推送时间
	
	private Long cDate;//消息生成时间
	/**
	 * gId is the key the list sorts by in descending order, and the key deleteById uses to remove
	 * a single notice.
	 */
	@Id
	private Integer gId;//消息ID
	
	private String tradeStatus;//零钱交易状态
	
	private String redeemTime;//零钱提现申请时间
	
	private String redeemType	;//零钱提现类型
	
	private String redeemDesc;//零钱提现失败原因
	
	private String custUid;//用户的全局标示
	
	private String sign	;//零钱交易的签名信息
	
	private String bankCardNo	;//零钱提现的银行卡号
	
	/**
	 * The list screen treats any other value, including null, as none of the three layouts and
	 * skips the per-type captions and rows.
	 */
	private Integer type;//不同的通知有不同的布局，1表示红包过期退还通知，2表示零钱提现发起通知，3表示零钱提现到账通知

	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getType() {
		return type;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getRedeemTime() {
		return redeemTime;
	}
	public void setRedeemTime(String redeemTime) {
		this.redeemTime = redeemTime;
	}
	public String getRedeemType() {
		return redeemType;
	}
	public void setRedeemType(String redeemType) {
		this.redeemType = redeemType;
	}
	public String getRedeemDesc() {
		return redeemDesc;
	}
	public void setRedeemDesc(String redeemDesc) {
		this.redeemDesc = redeemDesc;
	}
	public String getCustUid() {
		return custUid;
	}
	public void setCustUid(String custUid) {
		this.custUid = custUid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getBankCardNo() {
		return bankCardNo;
	}
	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}
	public String getTradeStatus() {
		return tradeStatus;
	}
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
	
	public Long getcDate() {
		return cDate;
	}
	public void setcDate(Long cDate) {
		this.cDate = cDate;
	}
	public Long getPushTime() {
		return pushTime;
	}
	public void setPushTime(Long pushTime) {
		this.pushTime = pushTime;
	}
	public Integer getgId() {
		return gId;
	}
	public void setgId(Integer gId) {
		this.gId = gId;
	}
	public String getTradeAmount() {
		return tradeAmount;
	}
	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
	public String getReturnType() {
		return returnType;
	}
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}
	public String getReturnCause() {
		return returnCause;
	}
	public void setReturnCause(String returnCause) {
		this.returnCause = returnCause;
	}
	public String getTradeno() {
		return tradeno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
