/*
 * Maps JSON response text onto the rplib model classes by hand. fromJson picks a branch by
 * comparing the requested Class with each known model, and fills BaseModel's respmsg, respstat and
 * status through convertBaseMsg. It then copies each payload field by key with optString, optInt
 * or optDouble, so a missing key falls back to the org.json default ("", 0 or NaN) instead of
 * failing. Nested arrays become lists of item models. Text that does not parse as a JSON object is
 * logged and turns into null. One instance, created eagerly and holding no data, serves every
 * caller.
 */
package com.velnetor.rplib.manager;

import com.velnetor.rplib.http.model.AccountModel;
import com.velnetor.rplib.http.model.BankResModel;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.http.model.CodeModel;
import com.velnetor.rplib.http.model.InitRpInfo;
import com.velnetor.rplib.http.model.PayResModel;
import com.velnetor.rplib.http.model.ReceiveRpModel;
import com.velnetor.rplib.http.model.RedEnvelopeModel;
import com.velnetor.rplib.http.model.RpInfoModel;
import com.velnetor.rplib.http.model.RpNextModel;
import com.velnetor.walletlib.http.model.SendRpItemModel;
import com.velnetor.rplib.http.model.SendRpModel;
import com.velnetor.rplib.http.model.SubmitCardResModel;
import com.velnetor.rplib.http.model.TokenModel;
import com.velnetor.rplib.http.model.TradeDetailModel;
import com.velnetor.rplib.http.model.TradeItemDetail;
import com.velnetor.tools.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json管理器
 */

public class JsonManager {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static JsonManager instance = new JsonManager();

    /**
     * Private, so the shared instance is the only one.
     */
    private JsonManager() {
    }

    public static JsonManager getInstance() {
        return instance;
    }

    /**
     * Returns null in three cases: for text StringUtil.isEmpty rejects, for a class with no branch
     * below, and when parsing throws JSONException. Otherwise it returns a new model, and any key
     * missing from the JSON keeps its org.json default. The unchecked casts hold because each
     * branch builds exactly the class it compared against.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromJson(String result, Class<T> clazz) {
        // Stays null when no branch matches clazz, so callers get null for any unsupported class.
        T target = null;
        // Checked first so that empty responses return null quietly instead of going through the
        // parse, catch and stack-trace path.
        if (StringUtil.isEmpty(result)) {
            return null;
        }
        try {
            // Throws JSONException when the text is not a JSON object, for example a top-level
            // array; the catch at the end handles it.
            JSONObject jObject = new JSONObject(result);
            // Class identity comparison: a subclass of a model matches no branch and yields null.
            if (clazz == TokenModel.class) {
                TokenModel resp = new TokenModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.userToken = jObject.optString("userToken");
                resp.webToken = jObject.optString("webToken");
                // maxLimitMoney stays a string here, while the InitRpInfo branch reads a key of
                // the same name as a double.
                resp.maxLimitMoney = jObject.optString("maxLimitMoney");

            }
            // 余额明细
            else if (clazz == TradeDetailModel.class) {
                TradeDetailModel resp = new TradeDetailModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                // pageCount is 0 when the key is absent.
                resp.pageCount = jObject.optInt("pageCount");

                // optJSONArray returns null when the key is missing or holds a non-array. In that
                // case, and for an empty array, details stays null rather than an empty list, so
                // callers must check for null.
                JSONArray arr = jObject.optJSONArray("details");
                if (arr != null && arr.length() > 0) {
                    int n = arr.length();
                    List<TradeItemDetail> tradeItemDetails = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        // getJSONObject throws if an element is not an object, and the catch then
                        // discards the whole result, not just that item.
                        JSONObject inObj = arr.getJSONObject(i);
                        // charge is not read from the JSON, so it stays null on every item built
                        // here.
                        TradeItemDetail inResp = new TradeItemDetail();
                        inResp.name = inObj.optString("name");
                        inResp.money = inObj.optString("money");
                        inResp.opType = inObj.optString("opType");
                        inResp.opTime = inObj.optString("opTime");
                        // A missing transferType becomes 0, which is neither of the values 1 or 2
                        // that TradeItemDetail describes.
                        inResp.transferType = inObj.optInt("transferType");
                        inResp.moneyYuan = inObj.optString("moneyYuan");
                        inResp.dateMonth = inObj.optString("dateMonth");
                        inResp.orderNo = inObj.optString("orderNo");
                        tradeItemDetails.add(inResp);
                    }
                    resp.details = tradeItemDetails;
                }
            }
            // 领取红包下一页
            else if (clazz == RpNextModel.class) {
                RpNextModel resp = new RpNextModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.pageCount = jObject.optInt("pageCount");
                // Same null rule as details above: receiveHistory is only assigned when the array
                // has at least one element.
                JSONArray arr = jObject.optJSONArray("receiveHistory");
                if (arr != null && arr.length() > 0) {
                    int n = arr.length();
                    List<RpNextModel.RpItemModel> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        JSONObject inObj = arr.getJSONObject(i);
                        // RpItemModel is a non-static inner class, so each item needs an enclosing
                        // RpNextModel instance; the response being built serves as that instance.
                        RpNextModel.RpItemModel inResp = resp.new RpItemModel();
                        inResp.userid = inObj.optString("userid");
                        inResp.nickname = inObj.optString("nickname");
                        inResp.redEnvelop_id = inObj.optString("redEnvelop_id");
                        inResp.money = inObj.optString("money");
                        inResp.activateTime = inObj.optString("activateTime");
                        inResp.moneyYuan = inObj.optString("moneyYuan");
                        // isBLuck is 1 for best luck and 0 otherwise; a missing key also reads as
                        // 0.
                        inResp.isBLuck = inObj.optInt("isBLuck");
                        inResp.type = inObj.optInt("type");
                        list.add(inResp);
                    }
                    resp.receiveHistory = list;
                }
            }
            // 领取红包
            else if (clazz == RpInfoModel.class) {
                // Top-level header fields are copied first, then receiveHistory is read the same
                // way as in the RpNextModel branch, but into RpInfoModel's own inner item class.
                RpInfoModel resp = new RpInfoModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.pageCount = jObject.optInt("pageCount");
                resp.content = jObject.optString("content");
                resp.avatar = jObject.optString("avatar");
                resp.envelopeStatus = jObject.optInt("envelopeStatus");
                resp.username = jObject.optString("username");
                resp.hasLeft = jObject.optInt("hasLeft");
                resp.receTotal = jObject.optInt("receTotal");
                resp.total = jObject.optInt("total");
                resp.type = jObject.optInt("type");
                resp.isGroup = jObject.optInt("isGroup");
                resp.isSelf = jObject.optInt("isSelf");
                resp.totalMoney = jObject.optString("totalMoney");
                resp.recTotalMoney = jObject.optString("recTotalMoney");
                resp.grabMoney = jObject.optString("grabMoney");
                // receiveHistory is left null when the array is missing or empty.
                JSONArray arr = jObject.optJSONArray("receiveHistory");
                if (arr != null && arr.length() > 0) {
                    int n = arr.length();
                    List<RpInfoModel.RpItemModel> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        JSONObject inObj = arr.getJSONObject(i);
                        // The enclosing instance for the inner item class is again the response
                        // itself.
                        RpInfoModel.RpItemModel inResp = resp.new RpItemModel();
                        inResp.userid = inObj.optString("userid");
                        inResp.nickname = inObj.optString("nickname");
                        inResp.redEnvelop_id = inObj.optString("redEnvelop_id");
                        inResp.money = inObj.optString("money");
                        inResp.activateTime = inObj.optString("activateTime");
                        inResp.moneyYuan = inObj.optString("moneyYuan");
                        inResp.isBLuck = inObj.optInt("isBLuck");
                        inResp.type = inObj.optInt("type");// 0 自己抢到 1 他人抢到
                        list.add(inResp);
                    }
                    resp.receiveHistory = list;
                }
            }

            // 红包首次请求
            else if (clazz == RedEnvelopeModel.class) {
                RedEnvelopeModel resp = new RedEnvelopeModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.balance = jObject.optString("balance");
                resp.bSetPwd = jObject.optString("bSetPwd");
                resp.envelopeId = jObject.optString("envelopeId");
                resp.isSupportAliPay = jObject.optString("isSupportAliPay");
                resp.isSupportMulCard = jObject.optString("isSupportMulCard");
                resp.isSupportWeChat = jObject.optString("isSupportWeChat");
                resp.isVailPwd = jObject.optString("isVailPwd");
                JSONArray arr = jObject.optJSONArray("myBankcards");
                // Unlike the paged branches, myBankcards is always assigned, and is an empty list
                // when the key is missing or empty. Callers can iterate it without a null check.
                List<AccountModel> list = new ArrayList<>();
                if (arr != null) {
                    int n = arr.length();
                    if (n > 0) {
                        for (int i = 0; i < n; i++) {
                            // Each card copies every AccountModel field by its own key, so the key
                            // names must match the field names exactly.
                            JSONObject inObj = arr.getJSONObject(i);
                            AccountModel inResp = new AccountModel();
                            inResp.bankCardNo = inObj.optString("bankCardNo");
                            inResp.bankCardNoDesc = inObj.optString("bankCardNoDesc");
                            inResp.bankName = inObj.optString("bankName");
                            inResp.bankNo = inObj.optString("bankNo");
                            inResp.cardHolder = inObj.optString("cardHolder");
                            inResp.createTime = inObj.optString("createTime");
                            inResp.id = inObj.optString("id");
                            inResp.identityNo = inObj.optString("identityNo");
                            inResp.isCloud = inObj.optString("isCloud");
                            inResp.isValiMobile = inObj.optString("isValiMobile");
                            inResp.mobileNo = inObj.optString("mobileNo");
                            inResp.mobileToken = inObj.optString("mobileToken");
                            inResp.partnerId = inObj.optString("partnerId");
                            inResp.subPartnerId = inObj.optString("subPartnerId");
                            inResp.userId = inObj.optString("userId");
                            inResp.logo_url = inObj.optString("logo_url");
                            list.add(inResp);
                        }
                    }
                }
                resp.myBankcards = list;
            }
            // 充值提现
            else if (clazz == PayResModel.class) {
                PayResModel resp = new PayResModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.envelopeId = jObject.optString("envelopeId");
                // hasCompInfo is kept as a string; per PayResModel, "1" means the user must
                // complete information before recharge or withdrawal.
                resp.hasCompInfo = jObject.optString("hasCompInfo");
                resp.leftMoney = jObject.optString("leftMoney");
                resp.limitMoney = jObject.optString("limitMoney");
                resp.realName = jObject.optString("realName");
                resp.paramStr = jObject.optString("paramStr");
            }
            // 发红包初始化
            else if (clazz == InitRpInfo.class) {
                InitRpInfo resp = new InitRpInfo();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.envelopeName = jObject.optString("envelopeName");
                resp.maxCount = jObject.optInt("maxCount");
                // optDouble yields NaN when maxLimitMoney is missing or not numeric, and every
                // numeric comparison against NaN is false. A missing maxCount becomes 0.
                resp.maxLimitMoney = jObject.optDouble("maxLimitMoney");
                resp.summary = jObject.optString("summary");
            }
            // 绑卡提交验证码
            else if (clazz == CodeModel.class) {
                CodeModel resp = new CodeModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                // Both values are strings, and each is empty when its key is absent.
                resp.mobileToken = jObject.optString("mobileToken");
                resp.trade_id = jObject.optString("trade_id");
            }
            // 绑卡
            else if (clazz == BaseModel.class) {
                BaseModel resp = new BaseModel();
                target = (T) resp;
                // optObjBaseMsg parses result again and fills the base fields, replacing the
                // object parsed above with one of the same content. A plain BaseModel therefore
                // carries only respmsg, respstat and status.
                jObject = optObjBaseMsg(result, resp);

            }
            // 可用银行列表
            else if (clazz == BankResModel.class) {
                BankResModel resp = new BankResModel();
                target = (T) resp;
                jObject = optObjBaseMsg(result, resp);
                // The bank list is read from the object returned by optObjBaseMsg.
                JSONArray arr = jObject.optJSONArray("bankList");
                // As with bank cards, bankList is always assigned, and is an empty list when no
                // banks are returned.
                List<BankResModel.BankVo> list = new ArrayList<>();
                if (arr != null) {
                    int n = arr.length();
                    if (n > 0) {
                        for (int i = 0; i < n; i++) {
                            JSONObject inObj = arr.getJSONObject(i);
                            // BankVo is an inner class, so the response being built serves as its
                            // enclosing instance.
                            BankResModel.BankVo inResp = resp.new BankVo();
                            // JSON keys are case-sensitive, so bankname and bankName, like paytype
                            // and payType below, are separate keys copied into separate fields.
                            inResp.bankname = inObj.optString("bankname");
                            inResp.bankName = inObj.optString("bankName");
                            inResp.bankno = inObj.optString("bankno");
                            inResp.bankpic = inObj.optString("bankpic");
                            inResp.chinapayDaylimit = inObj.optString("chinapayDaylimit");
                            inResp.chinapayMonthlimit = inObj.optString("chinapayMonthlimit");
                            inResp.chinapayOrderlimit = inObj.optString("chinapayOrderlimit");
                            // id is read as an int, 0 when missing, while every other bank field
                            // is a string.
                            inResp.id = inObj.optInt("id");
                            inResp.liandongDaylimit = inObj.optString("liandongDaylimit");
                            inResp.liandongMonthlimit = inObj.optString("liandongMonthlimit");
                            inResp.liandongOrderlimit = inObj.optString("liandongOrderlimit");
                            inResp.lianlianDaylimit = inObj.optString("lianlianDaylimit");
                            inResp.lianlianMonthlimit = inObj.optString("lianlianMonthlimit");
                            inResp.lianlianOrderlimit = inObj.optString("lianlianOrderlimit");
                            inResp.logo_url = inObj.optString("logo_url");
                            inResp.maxInvestLimit = inObj.optString("maxInvestLimit");
                            inResp.maxInvestLimitDesc = inObj.optString("maxInvestLimitDesc");
                            inResp.paytype = inObj.optString("paytype");
                            inResp.payType = inObj.optString("payType");
                            inResp.todayMaxInvestLimit = inObj.optString("todayMaxInvestLimit");
                            inResp.todayMaxInvestLimitDesc = inObj.optString("todayMaxInvestLimitDesc");
                            list.add(inResp);
                        }
                    }
                }
                resp.bankList = list;

            }
            // 绑卡提交验证码
            else if (clazz == SubmitCardResModel.class) {
                SubmitCardResModel resp = new SubmitCardResModel();
                target = (T) resp;
                // Like the other payload branches, this one fills the base fields before reading
                // the card details.
                convertBaseMsg(resp, jObject);

                resp.bankCardNo = jObject.optString("bankCardNo");
                resp.bankName = jObject.optString("bankName");
                resp.bankNo = jObject.optString("bankNo");
                resp.identityNo = jObject.optString("identityNo");
                // isAuthentication is "1" when authentication succeeded, per SubmitCardResModel; a
                // missing key gives "".
                resp.isAuthentication = jObject.optString("isAuthentication");
                resp.realName = jObject.optString("realName");
            }
            // 领取红包信息
            else if (clazz == ReceiveRpModel.class) {
                ReceiveRpModel resp = new ReceiveRpModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.maxPage = jObject.optInt("maxPage");
                resp.receiceLuckCount = jObject.optInt("receiceLuckCount");
                resp.receiveCount = jObject.optInt("receiveCount");
                resp.receiveMoney = jObject.optString("receiveMoney");
                resp.nickName = jObject.optString("nickName");
                resp.avatar = jObject.optString("avatar");
                JSONArray arr = jObject.optJSONArray("receiveHistoryList");
                // receiveHistoryList stays null when the array is missing or empty.
                if (arr != null && arr.length() > 0) {
                    int n = arr.length();
                    List<RpInfoModel.RpItemModel> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        JSONObject inObj = arr.getJSONObject(i);
                        // A throwaway RpInfoModel serves as the enclosing instance because
                        // ReceiveRpModel stores RpInfoModel items. Only type, isBLuck,
                        // activateTime and moneyYuan are read; userid, nickname, redEnvelop_id and
                        // money stay null.
                        RpInfoModel.RpItemModel inResp = new RpInfoModel().new RpItemModel();
                        inResp.type = inObj.optInt("type");
                        inResp.isBLuck = inObj.optInt("isBLuck");
                        inResp.activateTime = inObj.optString("activateTime");
                        inResp.moneyYuan = inObj.optString("moneyYuan");
                        list.add(inResp);
                    }
                    resp.receiveHistoryList = list;
                }
            }
            // 发送红包信息
            else if (clazz == SendRpModel.class) {
                SendRpModel resp = new SendRpModel();
                target = (T) resp;
                convertBaseMsg(resp, jObject);
                resp.maxPage = jObject.optInt("maxPage");
                resp.nickName = jObject.optString("nickName");
                resp.sendCount = jObject.optInt("sendCount");
                resp.sendMoney = jObject.optString("sendMoney");
                resp.avatar = jObject.optString("avatar");
                JSONArray arr = jObject.optJSONArray("sendHistoryList");
                // sendHistoryList stays null when the array is missing or empty, matching the
                // other paged branches.
                if (arr != null && arr.length() > 0) {
                    int n = arr.length();
                    List<SendRpItemModel> list = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        JSONObject inObj = arr.getJSONObject(i);
                        // Six keys are read into each SendRpItemModel; the numeric type and
                        // isEffect default to 0.
                        SendRpItemModel inResp = new SendRpItemModel();
                        inResp.type = inObj.optInt("type");
                        inResp.num = inObj.optString("num");
                        inResp.payTime = inObj.optString("payTime");
                        inResp.moneyYuan = inObj.optString("moneyYuan");
                        inResp.receiveNum = inObj.optString("receiveNum");
                        inResp.isEffect = inObj.optInt("isEffect");
                        list.add(inResp);
                    }
                    resp.sendHistoryList = list;
                }
            }
        } catch (JSONException e) {
            // The stack trace is only printed; callers learn of the failure solely through the
            // null result.
            e.printStackTrace();
            // Even a model filled halfway before the exception is dropped, so callers never
            // receive a partial object.
            target = null;
        }
        return target;
    }

    /**
     * Parses result afresh, fills the base fields and returns the parsed object so the caller can
     * keep reading payload keys from it. Throws JSONException when the text is not a JSON object.
     */
    private JSONObject optObjBaseMsg(String result, BaseModel resp) throws JSONException {
        JSONObject jObject = new JSONObject(result);
        convertBaseMsg(resp, jObject);
        return jObject;
    }

    /**
     * Copies the status fields that every branch fills before its payload. respmsg and respstat
     * are strings, empty when absent, and status is an int, 0 when absent, so a response without
     * status keys still yields a model with these defaults.
     */
    private void convertBaseMsg(BaseModel resp, JSONObject jObject) {
        resp.respmsg = jObject.optString("respmsg");
        resp.respstat = jObject.optString("respstat");
        resp.status = jObject.optInt("status");
    }


}
