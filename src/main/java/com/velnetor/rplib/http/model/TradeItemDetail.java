package com.velnetor.rplib.http.model;

/**
 * Not a BaseModel, so items carry no status fields; transferType is 0 when the key is absent.
 */
public class TradeItemDetail {
    //	交易手续费
    public String charge;
    //	交易日期 YYYY-MM
    public String dateMonth;
    //	明细金额
    public String money;
    //	明细金额（元）
    public String moneyYuan;
    //	订单名称
    public String name;
    //	订单号
    public String orderNo;
    //	订单时间
    public String opTime;
    //	交易类型
    public String opType;
    //	转账类型 1: 人民币,2: 钻石
    public int transferType;

}
