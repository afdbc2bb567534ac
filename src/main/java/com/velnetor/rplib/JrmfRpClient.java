/*
 * Static entry point for the red-packet screens. It holds two title-bar colours in static fields
 * and starts the send, detail, history and wallet activities with the extras they read. Opening a
 * packet shows a loading dialog, stores the envelope id in the shared redPacketIds list and asks
 * HttpManager for the packet info. The reply then goes to the detail screen or the open screen,
 * but only if that id is still first in the list. Sending uses startActivityForResult, and
 * getEnvelopeInfo turns the returned Intent into an EnvelopeBean.
 */
package com.velnetor.rplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.ModelHttpCallBack;
import com.velnetor.rplib.http.model.RpInfoModel;
import com.velnetor.rplib.ui.EnBrowserActivity;
import com.velnetor.rplib.ui.OpenRpActivity;
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.rplib.ui.SendGroupEnvelopesActivity;
import com.velnetor.rplib.ui.SendSingleEnvelopesActivity;
import com.velnetor.rplib.ui.TradeHistoryActivity;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.LoadingDialogFragment;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;

import java.util.ArrayList;

public class JrmfRpClient {

    /**
     * Both colours start at the same value and are plain static fields with no locking; the
     * getters return whatever was last set, so set them before opening the screens.
     */
    private static String BASE_BAR_COLOR = "#E54141";
    private static String WALLET_BAR_COLOR = "#E54141";
    /**
     * One listener is shared by every loading dialog this class shows; its onCancel empties
     * redPacketIds so that a pending reply is dropped.
     */
    private static LoadListener mloadListener = new LoadListener();
    /**
     * Acts as a token for the in-flight info request: openRedPacket leaves it holding exactly one
     * id, and it is emptied on success or on cancel.
     */
    private static ArrayList<String> redPacketIds = new ArrayList<>();

    /**
     * 设置钱包ActionBar颜色
     *
     * @param color
     */
    public static void setWalletTitleBarColor(String color) {
        WALLET_BAR_COLOR = color;
    }

    /**
     * 获取钱包ActionBar颜色
     *
     * @return
     */
    public static String getWalletTitleBarColor() {
        return WALLET_BAR_COLOR;
    }

    /**
     * 设置通用页面actionbar颜色
     *
     * @param color
     */
    public static void setCommonTitleBarColor(String color) {
        BASE_BAR_COLOR = color;
    }

    /**
     * 获取通用页面ActionBar颜色
     *
     * @return
     */
    public static String getCommonTitleBarColor() {
        return BASE_BAR_COLOR;
    }

    /**
     * 打开交易记录
     *
     * @param userid
     * @param thirdToken
     */
    public static void openTradeHistory(Activity activity, String userid, String thirdToken) {
        TradeHistoryActivity.intent(activity, userid, thirdToken);
    }

    /**
     * 打开红包详情
     *
     * @param userid
     * @param thirdToken
     */
    public static void openRpDetail(Activity activity, String userid,
                                    String thirdToken, String envelopesId, String username, String usericon) {
        // Passes mode 2 and only ids and user fields, whereas openRedPacket opens the same screen
        // with mode 0 and a fetched RpInfoModel.
        RpDetailActivity.intent(activity, 2, userid, thirdToken, envelopesId, username, usericon);
    }


    /**
     * 发链接单红包
     *
     * @param context
     * @param singleReceiver 领取人id
     * @param userid         发红包人id
     * @param thirdToken
     * @param username       发红包人昵称
     * @param usericon       发红包人头像
     */
    public static void sendSingleEnvelopeForResult(Context context, String singleReceiver,
                                                   String userid, String thirdToken,
                                                   String username, String usericon, int requestcode) {
        Intent intent = new Intent(context, SendSingleEnvelopesActivity.class);
        // A single packet always sends group count 0 under "group_num".
        exeStartSendForResult(context, intent, singleReceiver, userid, thirdToken, 0, username, usericon, requestcode);
    }

    /**
     * 发链接群红包
     *
     * @param context
     * @param singleReceiver
     * @param userid
     * @param thirdToken
     * @param gNum
     * @param username
     * @param usericon
     * @param requestcode
     */
    public static void sendGroupEnvelopeForResult(Context context, String singleReceiver,
                                                  String userid, String thirdToken, int gNum,
                                                  String username, String usericon, int requestcode) {
        Intent intent = new Intent(context, SendGroupEnvelopesActivity.class);
        // The receiver argument is stored under "TargetId" here too, alongside the caller-given
        // group count.
        exeStartSendForResult(context, intent, singleReceiver, userid, thirdToken, gNum, username, usericon, requestcode);
    }

    /**
     * 领取单个群红包
     *
     * @param userid
     * @param thirdToken
     * @param envelopesID
     * @param callBack
     */
    public static void openGroupRp(Activity activity, String userid,
                                   String thirdToken, String username,
                                   String usericon, String envelopesID, GrabRpCallBack callBack) {

        // Key 0 is what this class passes for group packets; the same key reaches both
        // HttpManager.groupRpInfo and OpenRpActivity.
        openRedPacket(activity, 0, userid, thirdToken, username, usericon, envelopesID, callBack);

    }

    /**
     * 打开单个红包
     *
     * @param activity
     * @param userid
     * @param thirdToken
     * @param username
     * @param usericon
     * @param envelopesID
     * @param callBack
     */
    public static void openSingleRp(Activity activity, String userid,
                                    String thirdToken, String username, String usericon,
                                    String envelopesID, GrabRpCallBack callBack) {
        // Key 1 marks a single-chat packet, in contrast to 0 in openGroupRp.
        openRedPacket(activity, 1, userid, thirdToken, username, usericon, envelopesID, callBack);
    }

    private static void openRedPacket(final Activity activity, final int key, final String userid,
                                      final String thirdToken, final String username, final String usericon,
                                      final String envelopesID, final GrabRpCallBack callBack) {
        DialogDisplay.getInstance().dialogLoading(activity, "加载中...", mloadListener);
        // Clearing before adding means a newer call replaces an older id. Example: open A, then B
        // before A replies; the list is [B], so A's reply fails the id check below and is ignored.
        redPacketIds.clear();
        redPacketIds.add(envelopesID);
        HttpManager.groupRpInfo(key, userid, thirdToken, envelopesID, username, usericon, new ModelHttpCallBack<RpInfoModel>() {
            @Override
            public void onSuccess(RpInfoModel rpInfoModel) {
                // The dialog closes before any check, so it goes away even when the reply is then
                // discarded.
                DialogDisplay.getInstance().dialogCloseLoading(activity);

                // An empty list means the user cancelled the dialog through LoadListener, so the
                // reply is dropped; a null model is dropped the same way in that case.
                if (activity.isFinishing() || redPacketIds.size() <= 0) {
                    return;
                }

                if (rpInfoModel == null) {
                    ToastUtil.showToast(activity, activity.getString(R.string.network_error));
                    DialogDisplay.getInstance().dialogCloseLoading(activity);
                } else {
                    // Ignores a reply whose envelope id is no longer the current one.
                    if (redPacketIds.size() <= 0 || !redPacketIds.get(0).equals(envelopesID)) {
                        return;
                    }
                    if (rpInfoModel.isSuccess()) {
                        // Emptying the list here makes any later reply for the same id fail the
                        // size check.
                        redPacketIds.clear();
                        // 直接打开详情页
                        if (rpInfoModel.envelopeStatus == 4 ||
                                rpInfoModel.envelopeStatus == 1) {

                            RpDetailActivity.intent(activity, 0,
                                    rpInfoModel, userid, thirdToken, envelopesID);
                        } else {
                            OpenRpActivity.intent(activity, callBack, rpInfoModel, userid,
                                    thirdToken, envelopesID, key);
                        }
                    } else {
                        // On a server-side failure the id stays in redPacketIds until the next
                        // open or a cancel.
                        ToastUtil.showToast(activity, rpInfoModel.respmsg);
                        DialogDisplay.getInstance().dialogCloseLoading(activity);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                // Unlike onSuccess, this checks neither isFinishing nor redPacketIds, so the toast
                // shows even after a cancel.
                ToastUtil.showToast(activity, activity.getString(R.string.network_error));
                DialogDisplay.getInstance().dialogCloseLoading(activity);
            }
        });
    }

    @Deprecated
    public static void startWallet(Context context, String userid, String username, String usericon) {
        // Name and icon extras are added only when non-empty; no token is passed, and "url" is set
        // to an empty string.
        Intent intent = new Intent(context, EnBrowserActivity.class);

        intent.putExtra("user_id", userid);
        if (username != null && username.length() > 0)
            intent.putExtra("user_name", username);
        if (usericon != null && usericon.length() > 0)
            intent.putExtra("user_icon", usericon);
        intent.putExtra("isWallet", true);
        intent.putExtra("url", "");
        context.startActivity(intent);
    }

    /**
     * Same effect as setCommonTitleBarColor.
     */
    public static void setBaseActionBarColor(String color) {
        setCommonTitleBarColor(color);
    }

    /**
     * Same effect as setWalletTitleBarColor.
     */
    public static void setWalletActionBarColor(String color) {
        setWalletTitleBarColor(color);
    }

    /**
     * update用户信息
     *
     * @param custUid
     * @param thirdToken
     * @param nickName
     * @param avatar
     */
    public static String updateUserInfo(String custUid, String thirdToken, String nickName, String avatar) {
        // Returns HttpManager's string result unchanged.
        return HttpManager.updateUserInfo(custUid, thirdToken, nickName, avatar);
    }

    private static class LoadListener implements LoadingDialogFragment.LoadingDialogListener {

        @Override
        public void onCancel() {
            // Clearing the list makes a reply that arrives later return early at the
            // isFinishing/empty check.
            ToastUtil.showToast(JrmfClient.getAppContext(), "取消");
            redPacketIds.clear();
        }

    }

    private static void exeStartSendForResult(Context context, Intent intent, String singleReceiver,
                                              String userid, String thirdToken, int gNumbermber,
                                              String username, String usericon, int requestcode) {
        // These keys match ConstantUtil.R_TargetId and ConstantUtil.GNUM.
        intent.putExtra("TargetId", singleReceiver);
        intent.putExtra("user_id", userid);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("group_num", gNumbermber);
        // An empty or missing name or icon leaves that extra absent rather than storing an empty
        // string.
        if (StringUtil.isNotEmpty(username)) {
            intent.putExtra("user_name", username);
        }
        if (StringUtil.isNotEmpty(usericon)) {
            intent.putExtra("user_icon", usericon);
        }
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // request code comes back in the caller's onActivityResult.
        Activity source = (Activity) context;
        source.startActivityForResult(intent, requestcode);
    }

    /**
     * 设置发送红包后返回的数据
     *
     * @param intent
     * @return
     */
    public static EnvelopeBean getEnvelopeInfo(Intent intent) {
        // Returns null for a null intent; extras that are missing leave the matching bean fields
        // null.
        EnvelopeBean envelopeBean = null;
        if (null != intent) {
            envelopeBean = new EnvelopeBean();
            String envelopesID = intent.getStringExtra("envelopesID");
            String envelopeMessage = intent.getStringExtra("envelopeMessage");
            String envelopeName = intent.getStringExtra("envelopeName");

            envelopeBean.setEnvelopesID(envelopesID);
            envelopeBean.setEnvelopeMessage(envelopeMessage);
            envelopeBean.setEnvelopeName(envelopeName);
        }
        return envelopeBean;
    }

}
