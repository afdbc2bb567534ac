/*
 * Builds every red-packet request through post, which form-encodes custUid, thirdToken and the
 * name/value pairs, rebases the URL onto the client's current base address and returns the body as
 * text or null. syncPost turns that text into a model class with JsonManager on the caller's
 * thread. asyncPost runs post on a new thread per call, reports a null body through onFail, and
 * otherwise gives the body to the callback's parseNetworkResponse. The public methods differ only
 * in URL, model type and the form fields they pass.
 */
package com.velnetor.rplib.http;

import com.velnetor.rplib.constants.ConstantUtil;
import com.velnetor.rplib.http.model.BankResModel;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.rplib.http.model.CodeModel;
import com.velnetor.rplib.http.model.InitRpInfo;
import com.velnetor.rplib.http.model.PayResModel;
import com.velnetor.rplib.http.model.RedEnvelopeModel;
import com.velnetor.rplib.http.model.RpInfoModel;
import com.velnetor.rplib.http.model.SubmitCardResModel;
import com.velnetor.rplib.http.model.TradeDetailModel;
import com.velnetor.rplib.manager.JsonManager;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.http.HttpCallBack;
import com.velnetor.tools.utils.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The red-packet provider's requests. Every request is a form POST to a ConstantUtil URL with the
 * user (custUid) and the app's third-party token. The plain methods block and return the parsed
 * model (null when the request failed): callers run them in a NetProcessTask. The methods with a
 * callback run on their own thread and answer on the main thread.
 */
public class HttpManager {

    /**
     * Milliseconds, applied once as the connect timeout and again as the read timeout, which
     * limits each read from the stream rather than the whole download.
     */
    private static final int TIMEOUT = 15000;

    /** 核对银行卡信息 */
    public static SubmitCardResModel submitCardno(String userid, String thirdToken, String cardNo) {
        // The card number goes under bankCardNo; any network failure returns null, so callers
        // check for null before isSuccess.
        return syncPost(ConstantUtil.JRMF_VAIL_BANK_INFO, SubmitCardResModel.class,
                userid, thirdToken, "bankCardNo", cardNo);
    }

    /** 绑卡前发送短信验证码 */
    public static CodeModel sendCode(String userid, String thirdToken, String realName, String identityNo,
                                     String bankNo, String bankCardNo, String mobileNo) {
        // A null argument is sent as an empty value rather than left out, so the provider always
        // sees all five fields.
        return syncPost(ConstantUtil.JRMF_SEND_CODE, CodeModel.class, userid, thirdToken,
                "realName", realName, "identityNo", identityNo, "bankNo", bankNo,
                "bankCardNo", bankCardNo, "mobileNo", mobileNo);
    }

    /** 绑定银行卡（校验短信验证码） */
    public static BaseModel bindCard(String userid, String thirdToken, String mobileToken, String realName,
                                     String identityNo, String bankNo, String bankCardNo, String mobileNo, String verifyCode) {
        // Repeats sendCode's identity and card fields and adds mobileToken and verifyCode, so the
        // caller keeps those values from the sendCode step.
        return syncPost(ConstantUtil.JRMF_BIND_CARD, BaseModel.class, userid, thirdToken,
                "mobileToken", mobileToken, "realName", realName, "identityNo", identityNo, "bankNo", bankNo,
                "bankCardNo", bankCardNo, "mobileNo", mobileNo, "verifyCode", verifyCode);
    }

    /** 实名认证 */
    public static BaseModel submitNameAndIdentityno(String userid, String thirdToken, String realName, String identityNo) {
        return syncPost(ConstantUtil.JRMF_REALNAME_IDENTIFYNO, BaseModel.class, userid, thirdToken,
                "realName", realName, "identityNo", identityNo);
    }

    /** 重置支付密码：发送短信验证码 */
    public static CodeModel sendResetPswdCode(String userid, String thirdToken, String realName, String identityNo, String mobileNo) {
        return syncPost(ConstantUtil.JRMF_SET_PSWD_CODE, CodeModel.class, userid, thirdToken,
                "realName", realName, "identityNo", identityNo, "mobileNo", mobileNo);
    }

    /** 重置支付密码：提交验证码和新密码 */
    public static BaseModel reSetPswd(String userid, String thirdToken, String mobileToken, String mobileNo,
                                      String verifyCode, String tranPwd) {
        return syncPost(ConstantUtil.JRMF_SET_PSWD_SUBMIT, BaseModel.class, userid, thirdToken,
                "mobileToken", mobileToken, "mobileNo", mobileNo, "verifyCode", verifyCode, "tranPwd", tranPwd);
    }

    /** 找回支付密码：核实姓名和身份证号 */
    public static BaseModel findPwdByInfo(String userid, String thirdToken, String realName, String identityNo, String tranPwd) {
        return syncPost(ConstantUtil.JRMF_FIND_PWD_YB_INFO, BaseModel.class, userid, thirdToken,
                "realName", realName, "identityNo", identityNo, "tranPwd", tranPwd);
    }

    /** 设置支付密码 */
    public static BaseModel setPswd(String userid, String thirdToken, String tranPwd) {
        return syncPost(ConstantUtil.JRMF_SETTING_PSWD, BaseModel.class, userid, thirdToken, "tranPwd", tranPwd);
    }

    /**
     * 更新用户昵称和头像
     *
     * @return the raw response, or null when the request failed
     */
    public static String updateUserInfo(String userid, String thirdToken, String nickName, String avatar) {
        // Unlike the other blocking calls, this one returns the unparsed body and leaves the JSON
        // to the caller.
        return post(ConstantUtil.JRMF_UPDATE_USER_INFO, userid, thirdToken, "nickName", nickName, "avatar", avatar);
    }

    /**
     * 红包信息
     *
     * @param key 0 群红包, 1 单聊红包
     */
    public static void groupRpInfo(int key, String userid, String thirdToken, String envelopesID,
                                   String nickName, String avatar, ModelHttpCallBack<RpInfoModel> callBack) {
        // Any key other than 0, such as 1 or 2, selects the single-chat URL.
        String url = key == 0 ? ConstantUtil.GROUP_RP_INFO : ConstantUtil.SINGLE_RP_INFO;
        asyncPost(url, callBack, userid, thirdToken, "envelopesId", envelopesID, "nickName", nickName, "avatar", avatar);
    }

    /** 发红包页面的限额、默认祝福语和红包名称 */
    public static void getRpInfo(String userid, String thirdToken, String nickName, String avatar,
                                 ModelHttpCallBack<InitRpInfo> callBack) {
        asyncPost(ConstantUtil.GET_RP_INFO, callBack, userid, thirdToken, "nickName", nickName, "avatar", avatar);
    }

    /**
     * 发群红包（下单，尚未支付）
     *
     * @param type 0 普通红包, 1 拼手气红包
     */
    public static void sendGroupPeak(String userid, String thirdToken, String number, String amount, String summary,
                                     int type, String envelopeName, String groupId, ModelHttpCallBack<RedEnvelopeModel> callBack) {
        // type becomes its decimal text under envelopeType, for example 1 becomes "1"; number and
        // amount pass through as the caller formatted them.
        asyncPost(ConstantUtil.JRMF_SEND_GROUP_ENVELOPES, callBack, userid, thirdToken, "number", number,
                "amount", amount, "summary", summary, "envelopeType", String.valueOf(type),
                "envelopeName", envelopeName, "groupId", groupId);
    }

    /** 发单聊红包（下单，尚未支付） */
    public static void sendSinglePeak(String userid, String thirdToken, String amount, String summary, String receiveUserid,
                                      String envelopeName, ModelHttpCallBack<RedEnvelopeModel> callBack) {
        // No number or group fields; the receiver goes under receiveUserid.
        asyncPost(ConstantUtil.JRMF_SEND_SINGLE_ENVELOPES, callBack, userid, thirdToken, "amount", amount,
                "summary", summary, "receiveUserid", receiveUserid, "envelopeName", envelopeName);
    }

    /**
     * 支付红包
     *
     * @param payType ConstantUtil.PAY_TYPE_*
     */
    public static void pay(String userid, String thirdToken, String envelopeId, int payType, String bankCardNo,
                           String tranPwd, ModelHttpCallBack<PayResModel> callBack) {
        // payType is turned into text the same way; a null bankCardNo or tranPwd is sent as an
        // empty value.
        asyncPost(ConstantUtil.JRMF_PAY, callBack, userid, thirdToken, "envelopeId", envelopeId,
                "payType", String.valueOf(payType), "bankCardNo", bankCardNo, "tranPwd", tranPwd);
    }

    /**
     * 拆红包
     *
     * @param key 0 群红包, 1 单聊红包
     */
    public static void grabRp(int key, String userid, String thirdToken, String envelopesID,
                              String nickName, String avatar, ModelHttpCallBack<RpInfoModel> callBack) {
        // Same key rule as groupRpInfo: 0 picks the group URL, anything else the single-chat one.
        String url = key == 0 ? ConstantUtil.GRAB_GROUP_RP : ConstantUtil.GRAB_SINGLE_RP;
        asyncPost(url, callBack, userid, thirdToken, "envelopesId", envelopesID, "nickName", nickName, "avatar", avatar);
    }

    /** 红包详情（领取记录） */
    public static void rpDetail(String userid, String thirdToken, String envelopesID, ModelHttpCallBack<RpInfoModel> callBack) {
        asyncPost(ConstantUtil.GRAP_DETAIL, callBack, userid, thirdToken, "envelopesId", envelopesID);
    }

    /** 交易记录，page 从 1 开始 */
    public static void tradeHistory(String userid, String thirdToken, int page, ModelHttpCallBack<TradeDetailModel> callBack) {
        // page 3 is sent as page=3; the value is not checked here, so the caller keeps it at 1 or
        // above.
        asyncPost(ConstantUtil.TRADE_HISTORY, callBack, userid, thirdToken, "page", String.valueOf(page));
    }

    /** 支持的银行列表 */
    public static void bankList(String userid, String thirdToken, ModelHttpCallBack<BankResModel> callBack) {
        // params is empty, so only the two user fields are sent.
        asyncPost(ConstantUtil.JRMF_BANK_LIST, callBack, userid, thirdToken);
    }

    /**
     * No body means null without any parsing. Otherwise JsonManager maps the JSON onto cls, so an
     * error the provider reports inside a 200 response still arrives as a model, not as null.
     */
    private static <T> T syncPost(String url, Class<T> cls, String userid, String thirdToken, String... params) {
        String body = post(url, userid, thirdToken, params);
        return body == null ? null : JsonManager.getInstance().fromJson(body, cls);
    }

    private static void asyncPost(final String url, final HttpCallBack<?> callBack, final String userid,
                                  final String thirdToken, final String... params) {
        // Each call starts its own thread and nothing cancels it, so the callback can fire after
        // the screen that asked has closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(url, userid, thirdToken, params);
                if (body == null) {
                    // onFail is posted to the main thread, so callers can update views in it.
                    ThreadUtil.getInstance().runMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail("网络错误");
                        }
                    });
                } else {
                    // The body is handed over on this worker thread; where it is parsed and
                    // delivered from there is up to the callback.
                    callBack.parseNetworkResponse(body);
                }
            }
        }).start();
    }

    /**
     * @param params name, value, name, value...; null values are sent empty
     * @return the response body, or null on a network error or a status other than 200
     */
    public static String post(String url, String userid, String thirdToken, String... params) {
        HttpURLConnection conn = null;
        try {
            // ConstantUtil fixed its URLs on the first base address; the request goes to the one set now
            if (!url.startsWith(JrmfClient.getBaseUrl()) && url.startsWith(ConstantUtil.JRMF_BASE_URL)) {
                // A URL that starts with ConstantUtil.JRMF_BASE_URL keeps its path and gets
                // JrmfClient.getBaseUrl() as its prefix. A URL already on the current base, or on
                // neither base, is sent unchanged.
                url = JrmfClient.getBaseUrl() + url.substring(ConstantUtil.JRMF_BASE_URL.length());
            }
            StringBuilder form = new StringBuilder();
            // custUid and thirdToken always lead the form, ahead of the caller's pairs.
            form.append("custUid=").append(enc(userid)).append("&thirdToken=").append(enc(thirdToken));
            // Reads params two at a time: ("page", "2") appends "&page=2", and an odd trailing
            // name without a value is dropped. Names are appended as given; only values are
            // encoded.
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Declares the same UTF-8 used for the bytes written below, so the server decodes
            // non-ASCII values consistently.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including redirects and 204, yields null, which callers
            // see as a network failure; the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in 4 KB chunks until read stops returning bytes.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            // Every exception, from a malformed URL to a timeout, becomes null, so the cause is
            // not passed on.
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String enc(String value) throws java.io.UnsupportedEncodingException {
        // null becomes an empty value, so ("tranPwd", null) sends "tranPwd="; other values are
        // percent-encoded as UTF-8, with spaces as "+".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
