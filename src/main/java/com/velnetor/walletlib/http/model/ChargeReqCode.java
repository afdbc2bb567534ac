/*
 * Charge code response whose only own field, trade_id, is copied from the same key.
 */
package com.velnetor.walletlib.http.model;

public class ChargeReqCode extends BaseModel {

    public String trade_id ;
}
