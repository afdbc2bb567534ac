/*
 * Paged trade-record response with pageCount and details, where details is null when the array is
 * missing or empty.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * description : 查询交易记录return
 */
public class TradeDetailModel extends BaseModel {

	public int pageCount;
	public List<TradeItemDetail> details;
}
