/*
 * Sent red-packet summary with page count, send count, money, nickname, avatar and a history list
 * left null when empty.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * description : 我的收发红包返回model
 */
public class SendRpModel extends BaseModel {

	public int maxPage;
	public String nickName;
	public int sendCount;
	public String sendMoney;
	public String avatar;
	public List<SendRpItemModel> sendHistoryList;

}
