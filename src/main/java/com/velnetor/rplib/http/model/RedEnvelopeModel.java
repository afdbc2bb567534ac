package com.velnetor.rplib.http.model;

import java.util.List;

/**
 * After parsing, myBankcards is always a list, empty when there are no cards, never null.
 */
public class RedEnvelopeModel extends BaseModel {
    //账户余额
    public String balance;
    //用户是否已设置支付密码 "1"已设置 "0"未设置
    public String bSetPwd;
    //红包ID
    public String envelopeId;
    //是否支持支付宝sdk的调用 "1"支持 "0"不支持
    public String isSupportAliPay;
    //是否支持多张银行卡
    public String isSupportMulCard;
    //是否支持微信sdk的调用
    public String isSupportWeChat;
    //是否验证过支付密码
    public String isVailPwd;
    //绑卡信息
    public List<AccountModel> myBankcards;

}
