/*
 * Received red-packet summary with int page and count totals, string money and profile fields, and
 * a history list that is null when empty.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

public class ReceiveRpModel extends BaseModel {

	public int maxPage;
	public int receiceLuckCount;

	public int receiveCount;
	public String receiveMoney;
	public String nickName;
	public String avatar;
	public List<RpItemModel> receiveHistoryList;
}
