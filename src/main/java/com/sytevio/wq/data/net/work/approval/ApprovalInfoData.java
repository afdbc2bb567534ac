/*
 * Holds one detail line of an approval: an amount, a date, and pairs of id and display value for
 * cost, payment method, payment type, source and counterparty. It carries no @Table or @Id, so it
 * has no key of its own in this class, and gCoId overrides BaseData's accessors. The nested
 * ApprovalInfoType enum pairs lowercase keys with Chinese display labels.
 */
package com.sytevio.wq.data.net.work.approval;

import com.sytevio.wq.data.BaseData;

public class ApprovalInfoData extends BaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Money and happenDate are kept as raw strings, and nothing in this class parses or checks
	 * them.
	 */
	private String money;
	private String happenDate;
	/**
	 * Cost is held as three strings (costId, costType, costValue), whereas payment method, payment
	 * type, source and opposite each use a pair of a base field and a matching Value field.
	 */
	private String costId;
	private String costType;
	private String costValue;
	private String paymentMethodId;
	private String paymentMethodValue;
	private String paymentTypeId;
	private String paymentTypeValue;
	private String source;
	private String sourceValue;
	private String opposite;
	private String oppositeValue;
	private String content;
	private String gCoId;
	private String detailId;
	
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getHappenDate() {
		return happenDate;
	}

	public void setHappenDate(String happenDate) {
		this.happenDate = happenDate;
	}

	public String getCostId() {
		return costId;
	}

	public void setCostId(String costId) {
		this.costId = costId;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(String paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getOpposite() {
		return opposite;
	}

	public void setOpposite(String opposite) {
		this.opposite = opposite;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Overrides the BaseData accessors, backed by this class's own gCoId field, which starts null.
	 */
	@Override
	public String getgCoId() {
		return gCoId;
	}

	@Override
	public void setgCoId(String gCoId) {
		this.gCoId = gCoId;
	}
	
	public String getCostType() {
		return costType;
	}

	public void setCostType(String costType) {
		this.costType = costType;
	}
	
	public String getCostValue() {
		return costValue;
	}

	public void setCostValue(String costValue) {
		this.costValue = costValue;
	}

	public String getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public String getPaymentMethodValue() {
		return paymentMethodValue;
	}

	public void setPaymentMethodValue(String paymentMethodValue) {
		this.paymentMethodValue = paymentMethodValue;
	}

	public String getPaymentTypeValue() {
		return paymentTypeValue;
	}

	public void setPaymentTypeValue(String paymentTypeValue) {
		this.paymentTypeValue = paymentTypeValue;
	}

	public String getOppositeValue() {
		return oppositeValue;
	}

	public void setOppositeValue(String oppositeValue) {
		this.oppositeValue = oppositeValue;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	/**
	 * value() returns the lowercase key given first and strName() the display label given second;
	 * for example, APPROVE_METHOD yields "approve_method" and "支付方式".
	 */
	public static enum ApprovalInfoType {
		APPROVE_COST("approve_cost","费用类型"), APPROVE_METHOD(
				"approve_method","支付方式"), APPROVE_TYPE("approve_type","支付类型"), APPROVE_UNIT(
				"approve_unit","对方单位"), APPROVE_SOURCE("approve_source","经费来源"),
				APPROVE_REALAMOUNT("approve_realamount","实报金额"),
				/**
				 * Unlike the other six constants, this key does not start with approve_.
				 */
				REASON_TYPE("attendance_reason","事由");

		private String value;
		private String strName;
		ApprovalInfoType(String value,String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}
		
		public String value() {
			return value;
		}
	}

}
