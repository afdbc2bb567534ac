/*
 * One sent red-packet history row with int type and effect flags, and string count, amount and
 * time.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 收发红包历史item
 */
public class SendRpItemModel {

	public int type;
	public int isEffect;

	public String num;
	public String moneyYuan;
	public String payTime;
	public String receiveNum;

}
