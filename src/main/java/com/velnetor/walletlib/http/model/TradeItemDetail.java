/*
 * One trade-record row; JsonManager fills every field except charge, which stays null, and
 * transferType defaults to 0.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 交易记录item
 */
public class TradeItemDetail {

	public int transferType;
	public String money;
	public String opType;
	public String opTime;
	public String name;
	public String moneyYuan;
	public String dateMonth;
	public  String orderNo;
	public String charge;
}
