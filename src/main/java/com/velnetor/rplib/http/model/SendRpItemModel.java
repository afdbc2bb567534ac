package com.velnetor.rplib.http.model;

/**
 * 发出红包历史 item (the same fields as walletlib's SendRpItemModel).
 */
public class SendRpItemModel {

    public int type;
    public int isEffect;

    /**
     * num and receiveNum are read as text, not parsed as integers.
     */
    public String num;
    public String moneyYuan;
    public String payTime;
    public String receiveNum;

}
