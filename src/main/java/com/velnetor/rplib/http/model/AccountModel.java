package com.velnetor.rplib.http.model;

/**
 * 用户已绑卡信息
 */

public class AccountModel extends BaseModel {
    //用户id
    public String userId;
    //借记卡卡号
    public String bankCardNo;

    //借记卡卡号描述 有分行
    public String bankCardNoDesc;
    //开户银行
    public String bankName;

    //开户银行编号 ,开户银行 对应的 开户银行编号
    public String bankNo;
    //持有人
    public String cardHolder;
    //创建时间
    public String createTime;
    //id
    public String id;
    //持有人身份证
    public String identityNo;
    /**
     * These flags and ids are kept as the raw strings from the JSON; an absent key leaves an empty
     * string, not null.
     */
    public String isCloud;
    public String isValiMobile;
    //手机号码
    public String mobileNo;
    public String mobileToken;
    public String partnerId;
    public String subPartnerId;

    public String logo_url;
}
