package com.velnetor.rplib.http.model;

/**
 * 绑卡提交验证码返回的数据
 */

public class SubmitCardResModel extends BaseModel {
    //银行卡卡号
    public String bankCardNo;
    //银行名称
    public String bankName;
    //银行简称
    public String bankNo;
    //身份证号
    public String identityNo;
    //是否认证成功 1:成功
    public String isAuthentication;
    //持卡人
    public String realName;
}
