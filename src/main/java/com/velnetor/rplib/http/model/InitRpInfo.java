/*
 * Setup limits for sending red packets; a missing maxLimitMoney parses as NaN.
 */
package com.velnetor.rplib.http.model;

public class InitRpInfo extends BaseModel {
    //红包名称
    public String envelopeName;
    //拼人品个数上限
    public int maxCount;
    //拼人品限额
    public double maxLimitMoney;
    //编号
    public String summary;
}
