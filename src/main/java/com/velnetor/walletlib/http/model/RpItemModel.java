/*
 * One red-packet history row; its int flags default to 0 when their keys are missing.
 */
package com.velnetor.walletlib.http.model;

/**
 * description : 收发红包历史item
 */
public class RpItemModel {

	public int type;

	public int isGroup;

	public int isBLuck;
	public String moneyYuan;
    public String activateTime;
}
