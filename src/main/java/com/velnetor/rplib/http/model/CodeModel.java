/*
 * Carries mobileToken and trade_id, which JsonManager fills after the base status fields.
 */
package com.velnetor.rplib.http.model;

public class CodeModel extends BaseModel {
    //授权码
    public String mobileToken;
    // 订单trade_id
    public String trade_id;

}
