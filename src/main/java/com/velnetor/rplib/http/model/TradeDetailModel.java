/*
 * One page of balance entries; details stays null when the response has none.
 */
package com.velnetor.rplib.http.model;

import java.util.List;

public class TradeDetailModel extends BaseModel {
    public List<TradeItemDetail> details;
    public int pageCount;
}
