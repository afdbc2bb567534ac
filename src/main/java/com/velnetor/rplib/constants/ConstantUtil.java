/*
 * Shared keys and codes for the red-packet module: Intent and parameter names, envelope-type and
 * pay-type codes, and endpoint URLs built from the base URL at class initialisation.
 */
package com.velnetor.rplib.constants;

import com.velnetor.tools.JrmfClient;

public interface ConstantUtil {

    String A = "caifu";
    String DES_KEY = "YOUR_DES_KEY";
    String AMOUNT = "amount";
    String NUMBER = "number";
    String isVailPwd = "isVailPwd";
    String ENVELOPES_TYPE = "envelopestype";
    /**
     * Envelope type codes run 0 to 2: group normal, group random-amount ("拼手气") and single.
     */
    int ENVELOPES_TYPE_NORMAL = 0;//群普通红包
    int ENVELOPES_TYPE_PIN = 1;//群拼手气红包
    int ENVELOPES_TYPE_SINGLE = 2;//单红包
    /**
     * "TargetId" and "group_num" are the same keys JrmfRpClient.exeStartSendForResult writes, so
     * renaming one side breaks the other.
     */
    String R_TargetId = "TargetId";
    String GNUM = "group_num";
    /**
     * Pay-type codes are fixed ints 0 through 5, one per payment channel named in the comments.
     */
    int PAY_TYPE_CHANGE = 0;//钱包支付
    int PAY_TYPE_OLDCARD = 1;//老卡支付
    int PAY_TYPE_ALIPAY = 2;//支付宝支付
    int PAY_TYPE_WECHAT = 3;//微信支付
    int PAY_TYPE_NEWCARD = 4;//新卡支付
    int PAY_TYPE_JD = 5;//京东支付

    /**
     * The endpoint strings below repeat this path literally instead of using this field, so
     * changing it does not move them.
     */
    String JRMF_PARTNER_URL = "api/v2/redEnvelope/";
    /**
     * This is not a compile-time constant. It is read once, when the interface is first
     * initialised, and every URL below is concatenated from that value. JrmfClient's base URL must
     * therefore be set before any of these fields is first touched, and later changes are not
     * seen.
     */
    String JRMF_BASE_URL = JrmfClient.getBaseUrl();
    String H5_PROTOCOL_URL = JRMF_BASE_URL + "static/protocol/agreement.html";//用户服务协议
    String JRMF_OPEN_ENVELOPE_DETAIL = JRMF_BASE_URL + "h5/v1/redEnvelope/briberyMoneyDetail.shtml";
    String JRMF_JD_GET_CODE = JRMF_BASE_URL + "api/v2/redEnvelope/jdpaySign.shtml";//获取京东验证码
    String JRMF_SEND_SINGLE_ENVELOPES = JRMF_BASE_URL + "api/v2/redEnvelope/single.shtml";//发送单聊红包
    String JRMF_SEND_GROUP_ENVELOPES = JRMF_BASE_URL + "api/v2/redEnvelope/group.shtml";//发送群聊红包
    String JRMF_PAY = JRMF_BASE_URL + "api/v2/redEnvelope/pay.shtml";//支付接口
    String JRMF_SEND_CODE = JRMF_BASE_URL + "api/v2/redEnvelope/vailCardSendCode.shtml";//发送短信验证码
    String JRMF_BIND_CARD = JRMF_BASE_URL + "api/v2/redEnvelope/bindCardVailCode.shtml";//绑定银行卡&&输入短信验证
    String JRMF_BANK_LIST = JRMF_BASE_URL + "api/v2/redEnvelope/banklist.shtml";//获取支持的银行卡列表
    String JRMF_REALNAME_IDENTIFYNO = JRMF_BASE_URL + "api/v2/redEnvelope/certify.shtml";//实名认证&&校验身份证号
    String JRMF_VAIL_BANK_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/vailBankInfo.shtml";//核对银行卡信息 核卡--校验信息。
    String JRMF_SETTING_PSWD = JRMF_BASE_URL + "api/v2/redEnvelope/setTranPwd.shtml";//设置交易密码
    String JRMF_SET_PSWD_CODE = JRMF_BASE_URL + "api/v2/redEnvelope/resetTranPwdSendCode.shtml";//重置密码---发送短信验证码
    String JRMF_FIND_PWD_YB_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/findTranPwdByInfo.shtml";//找回密码---银行信息核实
    String JRMF_SET_PSWD_SUBMIT = JRMF_BASE_URL + "api/v2/redEnvelope/resetTranPwd.shtml";//更改交易密码界面提交 /找回密码提交
    String JRMF_UPDATE_USER_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/updateUserInfo.shtml";//更新用户信息
    String GET_RP_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/getRedInfo.shtml";//获取红包信息
    String GROUP_RP_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/groupGrab/index.shtml";//获取群红包信息
    String SINGLE_RP_INFO = JRMF_BASE_URL + "api/v2/redEnvelope/singleGrab/index.shtml";//获取单聊红包信息
    String GRAB_GROUP_RP = JRMF_BASE_URL + "api/v2/redEnvelope/groupGrab/grab.shtml";//开群聊红包
    String GRAB_SINGLE_RP = JRMF_BASE_URL + "api/v2/redEnvelope/singleGrab/grab.shtml";//开单聊红包
    String GRAP_DETAIL = JRMF_BASE_URL + "api/v2/redEnvelope/grab/detail.shtml";//红包详情
    String GRAP_DETAIL_BY_PAGE = JRMF_BASE_URL + "api/v2/redEnvelope/grab/detailByPage.shtml";//红包详情分页加载
    String SEND_RP = JRMF_BASE_URL + "api/v2/redEnvelope/sendHistory.shtml";//发送记录
    String RECEIVE_RP = JRMF_BASE_URL + "api/v2/redEnvelope/receiveHistory.shtml";//收到记录
    String TRADE_HISTORY = JRMF_BASE_URL + "api/v2/redEnvelope/tradeHistory.shtml";//交易记录


}
