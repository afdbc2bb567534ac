package com.velnetor.rplib.http.model;

/**
 * 充值提现信息
 */

public class PayResModel extends BaseModel {
    /**
     * 红包id
     */
    public String envelopeId;
    //进行充值/提现操作是否需要完善信息 1： 需要
    public String hasCompInfo;
    //提现操作，需要转钱出去的余额
    public String leftMoney;
    //提现操作，需要转钱出去的限额
    public String limitMoney;
    //姓名，  未认证返回空，需要让用户认证
    public String realName;
    //第三方提现接口所需要的参数
    public String paramStr;
}
