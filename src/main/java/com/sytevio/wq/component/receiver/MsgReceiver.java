/*
 * Handles push messages delivered as a broadcast. The byte payload is split into a header, a body
 * and a warning JSON, and each message id is recorded so a repeated delivery is dropped. Messages
 * addressed to the logged-in member are then routed by their numeric type to handlers. Those
 * handlers write or delete local database rows, update preferences, refresh the conversation list
 * and post notifications or follow-up broadcasts. Every handler reads the per-message fields that
 * GetMessage fills first, so GetMessage must run before any of them for the same message.
 */
package com.sytevio.wq.component.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.data.UtilApplication;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.receiver.refresh.RefreshUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.ModifyEnum;
import com.sytevio.wq.data.EnumData.MsgSendPeopleEnum;
import com.sytevio.wq.data.EnumData.MsgSendStatusEnum;
import com.sytevio.wq.data.EnumData.MsgTypeEnum;
import com.sytevio.wq.data.EnumData.MsgVoiceReadEnum;
import com.sytevio.wq.data.EnumData.PushType;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.EnumData.VoiceTypeEnum;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.WorkEnum.RefeshKey;
import com.sytevio.wq.data.base.PushUniqueData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.co.CompanyPlugData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.modules.work.approval.ApprovalActivity;
import com.sytevio.wq.modules.work.crm.data.DraftData;
import com.sytevio.wq.modules.work.crm.data.Visit;
import com.sytevio.wq.modules.work.crm.data.VisitReplysData;
import com.sytevio.wq.modules.work.location.assist.LocationUtil;
import com.sytevio.wq.modules.work.location.rt.RTService;
import com.sytevio.wq.modules.work.punch.data.PunchRankMsg;
import com.sytevio.wq.modules.work.punch.data.ReportPositionData;
import com.sytevio.wq.modules.wq.hb.RedPacketRefundMsg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point is onReceive, which passes matching intents to GetMessage. The instance fields below
 * carry one message's context (id, company, parsed warning) from GetMessage into the private
 * handlers, so the handlers are only meaningful while that call is in progress.
 */
public class MsgReceiver extends BroadcastReceiver {

    /**
     * Cached on first use by GetMessage. changePunchLocaiton passes it to the notification helper,
     * so it is null there unless GetMessage has already run on this instance.
     */
    private NotificationManager nm;
    /**
     * Third "||" segment of the payload: the warning JSON. Because it is static, every instance
     * shares it, and it holds whichever message was parsed last. getTalkMessage, MsgProgress,
     * refreshTalkList and bottomMsgInit all re-parse it rather than receiving it as a parameter.
     */
    private static String warn = null;
    /**
     * Global message id taken from the third "|" field of the header. It is the deduplication key,
     * the globalMsgId stored on chat rows, the sendNo on notices and the value sent back to the
     * server as arrived.
     */
    private String gmsgId;
    /**
     * Company id read from the warning JSON. It is stamped onto parsed data as gCoId and used to
     * pick which company's contacts to sync.
     */
    private String msgCoId;
    /**
     * Rebuilt for each background chat or recall message before it is handed to
     * XUtil.upadteTalkList.
     */
    private TalkListData talkList = null;
    /**
     * Set only in MsgProgress for member or department updates, where the parsed data is cast to
     * EnterpriseContact.
     */
    private EnterpriseContact tmpContact;
    /**
     * Read from the bundle, but GetMessage then overwrites it with false, so the later checks in
     * GetMessage and bottomMsgInit see false.
     */
    private boolean bLocal = false;
    /**
     * When true (the default if the extra is absent), the arrival of an accepted message is
     * reported to the server.
     */
    private boolean bReport = true;

    /**
     * Turns on logging of the raw payload and a few branch traces.
     */
    private boolean debug_msg = true;

    /**
     * Expected payload: "header||body||warnJson", where the header is "type|memberId|globalMsgId".
     * For example, "3|m42|9001||{...}||{...}" gives type 3, member m42 and id 9001. Parsing,
     * deduplication, the owner check and type dispatch all happen here, and any exception is
     * passed to CheckedExceptionHandler instead of escaping.
     */
    public void GetMessage(Context context, Bundle bundle) {
        String msg = null;
        String title = null;
        String extras = null;

        // The NotificationManager is looked up once and kept in the field.
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing payload makes the String constructor below throw before the try block. That
        // exception reaches onReceive, which only prints it.
        byte[] message = bundle.getByteArray("payload");
        bLocal = bundle.getBoolean("bLocal", false);
        bReport = bundle.getBoolean("bReport", true);
        // The local flag is forced off here and again below, so local deliveries are processed the
        // same way as remote ones.
        bLocal = false; // 对本地接收的一般不作处理

        String strBack = "push-msg";
        // The bytes are decoded with the platform default charset.
        String sgMsg = new String(message);
        bLocal = false;
        if (debug_msg)
            L.i(strBack + "=>" + bReport + " - " + bLocal + " - " + sgMsg);

        try {
            if (sgMsg != null && !"".equals(sgMsg)) {

                // The split only checks for at least one part, but indexes 1 and 2 are read. A
                // payload with fewer than three "||" parts throws ArrayIndexOutOfBoundsException,
                // which the outer catch handles.
                String[] strSplit = sgMsg.split("\\|\\|");
                if (strSplit.length > 0) {
                    title = strSplit[0];
                    msg = strSplit[1];
                    warn = strSplit[2];
                    // Fixed placeholder. It is forwarded as the "extras" extra on chat broadcasts.
                    extras = "暂无";
                }

                if (StrUtil.notEmptyOrNull(msg) && StrUtil.notEmptyOrNull(title)) {

                    // The header must have at least three "|" fields, or indexing throws and the
                    // message is dropped through the catch.
                    String strFlag = title.split("\\|")[0];
                    String strMid = title.split("\\|")[1];
                    gmsgId = title.split("\\|")[2];

                    // The id is saved before any handling. A message that later fails is therefore
                    // still treated as seen if it is delivered again.
                    DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

                    if (dbUtil != null) {
                        // An existing PushUniqueData row means this global id was already
                        // received, so the method returns with no side effects. Without a
                        // database, deduplication is skipped.
                        PushUniqueData tmp = dbUtil.findById(gmsgId, PushUniqueData.class);
                        if (tmp != null) {
                            return;
                        } else {
                            dbUtil.save(new PushUniqueData(gmsgId));
                        }
                    }

                    // Parsed before the owner check. A null result makes the getCoId call below
                    // throw, and the message ends in the catch.
                    MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

                    LoginUserData user = SytevioApplication.getInstance().getLoginUser();

                    // The header's member id is compared with the logged-in member, ignoring case.
                    // A message for any other member is dropped silently after its id has been
                    // recorded.
                    if (user != null && !StrUtil.isEmptyOrNull(user.getMid())
                            && user.getMid().equalsIgnoreCase(strMid)) {

                        // Because bLocal is false at this point, reporting depends only on
                        // bReport.
                        if (!bLocal && bReport)
                            reporteMsgArrived(gmsgId);

                        msgCoId = warnData.getCoId();

                        // The default outgoing broadcast. Its PushData carries the type, member id
                        // and raw body, and most branches send it after their own handling.
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.sytevio.wq.gobal.NotificationService");

                        // 传递数据到notificationservice
                        PushData data = new PushData();
                        // A non-numeric type throws NumberFormatException here, which the outer
                        // catch absorbs.
                        data.setMsgType(Integer.parseInt(strFlag));
                        data.setMid(strMid);
                        data.setMessage(msg);
                        newIntent.putExtra("pushdata", data);

                        // Chat messages and chat deletions both mark the message centre for
                        // refresh before being handed to their own handler.
                        if (Integer.parseInt(strFlag) == PushType.TALK.order()
                                || Integer.parseInt(strFlag) == PushType.DEL_TALKMSG.order()) {

                            // 刷新消息中心
                            SytevioApplication.addRf(RefeshKey.MSG_NEW);
                            // The deletion/recall variant rewrites the stored message instead of
                            // adding a new one.
                            if (Integer.parseInt(strFlag) == PushType.DEL_TALKMSG.order()) {

                                backTalkMessage(context, msg, extras, strFlag, strMid, newIntent);
                            } else {
                                getTalkMessage(context, msg, extras, strFlag, strMid, newIntent);
                            }
                        } else if (Integer.parseInt(strFlag) == PushType.JOIN_COMPANY_CHECK.order()) {// 加入企业审核通过之后才能做的信息更新

                            // Approval of a join request. The handler refreshes company data only
                            // when the approved member is the current user.
                            getJoinCoCheck(context, msg, strFlag, newIntent);
                        } else if (Integer.parseInt(strFlag) == PushType.JOIN_COMPANY.order()) {// 处理申请加入企业

                            // A request to join the company refreshes the conversation list, marks
                            // contacts for refresh and forwards the unchanged PushData.
                            getApplyContact(context, Integer.parseInt(strFlag), msg);

                            SytevioApplication.addRf(RefeshKey.CONTACT);
                            context.sendBroadcast(newIntent);

                        } else if (Integer.parseInt(strFlag) == PushType.LOGIN_OUT_MSG.order()) {
                            // No action is taken for this type, and no broadcast is sent.
                            getLogoutMessage(context, msg);
                        } else if (Integer.parseInt(strFlag) == EnumData.RequestType.REQUEST_MSG_SEND_TYPE.order()) {// 消息发送结果

                            // Send-result messages are matched against a RequestType order rather
                            // than a PushType.
                            getStatueMessage(context, msg, strMid, msgCoId);
                        } else if (Integer.parseInt(strFlag) == PushType.SYS_FRIEND.order()) {// 刷新好友

                            // Friend changes only trigger a member sync, with no broadcast.
                            ContactUtil.syncMembersMaybe();
                        } else if (Integer.parseInt(strFlag) == PushType.NEED_SYNC_CONTACT.order()) {// 同步通讯录

                            // Contacts are synced for the company named in the warning JSON.
                            ContactUtil.syncContact(msgCoId);
                        } else if (Integer.parseInt(strFlag) == PushType.CONFIGURE_LOCATION.order()

                                || Integer.parseInt(strFlag) == PushType.CONFIGURE_DEL_LOCATION_MAN.order()
                                || Integer.parseInt(strFlag) == PushType.CONFIGURE_ADDLOCATION_MAN.order()) {// 移动管理设置消息
                            // Any of the three location-configuration types restarts location
                            // reporting.
                            changeLocationFunction(context);

                        } else if (Integer.parseInt(strFlag) == PushType.COMPANY_PLUG_ALL.order()) {// 三合一开关
                            // The body is a JSON array of plugin switches, not a single object.
                            changeRedFunction(msg);
                        }
                        else {

                            // Every remaining type goes through MsgProgress. Its parsed object's
                            // string form replaces the raw body, so the notification service
                            // receives the same data that was stored.
                            BaseData baseData = MsgProgress(context, Integer.parseInt(strFlag), msg, warn);
                            if (baseData != null) {
                                msg = baseData.toString();
                            }

                            // bLocal was cleared above, so this block runs for every message on
                            // this path.
                            if (!bLocal) {
                                if (StrUtil.notEmptyOrNull(msg)) {
                                    // The extra is replaced so that the parcelable now carries the
                                    // updated message text.
                                    newIntent.removeExtra("pushdata");

                                    data.setMessage(msg);
                                    newIntent.putExtra("pushdata", data);
                                }

                                context.sendBroadcast(newIntent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse, cast and lookup failures for one message all end here, and the receiver keeps
            // running for the next.
            CheckedExceptionHandler.handleException(e);
        }

    }

    /**
     * A body that fails to parse as EnterpriseContact causes nothing to happen, not even the
     * broadcast.
     */
    private void getJoinCoCheck(Context context, String msg, String strFlag, Intent newIntent) {
        EnterpriseContact contact = BaseData.fromString(EnterpriseContact.class, msg);
        if (contact != null) {

            // Enterprise info, contacts and member lists are marked stale whoever joined.
            SytevioApplication.addRf(RefeshKey.ENTERPRISE_INFO);
            SytevioApplication.addRf(RefeshKey.CONTACT);
            SytevioApplication.addRf(RefeshKey.MEMBER);

            LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
            // The approved contact's mid is compared with the login user's mid. Only a match runs
            // the self-join updates; otherwise the company's contacts are synced.
            if (contact.getMid().equalsIgnoreCase(userData.getMid())) {
                if (debug_msg)
                    L.e("是自己才刷新企业信息这些");

                // The body is parsed a second time directly with fastjson to read the join status.
                // Status 1 triggers the punch-ranking refresh for the joined company.
                EnterpriseContact enterpriseContact = JSONObject.parseObject(msg, EnterpriseContact.class);
                if (enterpriseContact.getStatus().intValue() == 1) {
                    //成功加入企业，执行打卡的排行刷新
                    L.e("成功执行了打卡排行刷新！");
                    CoPlugUtil.getCompanyPunchOther(enterpriseContact.getCoId());
                }

                // Then invite data is reinitialised, the user is marked as joined and an event
                // tells the title popup to restore.
                BaseUtils.initYaoqing();

                userData.setJoinStatus(EnumData.JoinStatusEnum.HAVE_JOIN.value());

                EventBus.getDefault().post(
                        new RefreshEvent(EnumDataTwo.RefreshEnum.TITLTPOP_RECOVER.getValue()));

                // The company list, plugins and conversation list are then reloaded, as in
                // getJoinComanyMessage.
                getJoinComanyMessage(Integer.parseInt(strFlag), msg, context);
            } else {
                // Another member joined, so only the company's contact list needs resyncing.
                ContactUtil.syncContact(msgCoId);
            }
            // Sent in both branches, after the updates, so listeners see refreshed state.
            context.sendBroadcast(newIntent);
        }
    }

    //三合一新功能的推送事件
    public void changeRedFunction(String sgMsg){
        // The empty list is replaced by the parse result. A null or empty array leaves every
        // switch untouched.
        List<CompanyPlugData> lists = new ArrayList<CompanyPlugData>();
        lists = JSONObject.parseArray(sgMsg, CompanyPlugData.class);
        if(StrUtil.listNotNull(lists)){
            // Each plugin record is tested against three plugin numbers. Only the one matching its
            // own plugNo writes a preference, so each record sets at most one key.
            for (CompanyPlugData plugData: lists){
                configureMessage("close_atte_praise",plugData);
                configureMessage("close_atte_time",plugData);
                configureMessage("close_atte_rank",plugData);
            }
        }
    }

    //三合一推送事件处理
    public void configureMessage(String plugNo,CompanyPlugData plugData){
        // Builds a per-company preference key from the plugin number, then stores whether the
        // record reports any enabled function.
        String strKey = null;
        // These two numbers get no key. changeRedFunction never passes them, so the branch has no
        // effect here.
        if(plugNo.equals("red_packet") || plugNo.equals("my_wallet")){
            // 红包和钱包不对应开关key
        }else if(plugNo.equals("close_atte_praise")){
            // The company id is appended to the prefix; for example, coId "12" gives
            // "key_sz_open12".
            strKey = "key_sz_open"+plugData.getCoId();
        }else if(plugNo.equals("close_atte_time")){
            strKey = "key_st_open"+plugData.getCoId();
        }else if(plugNo.equals("close_atte_rank")){
            strKey = "key_sr_open"+plugData.getCoId();
        }

        // Nothing is written unless the record's plugNo equals the one being tested.
        if(plugData.getPlugNo().equals(plugNo)){
            // func_count 3 stores true; null or 0 stores false. A negative count matches neither
            // branch, so the stored value is left as it was.
            if(plugData.getFunc_count() != null && plugData.getFunc_count() > 0){
                WPfMid.getInstance().put(strKey,true);
                L.e("put"+strKey+"true");
            }else if(plugData.getFunc_count() == null || plugData.getFunc_count() == 0){
                WPfMid.getInstance().put(strKey,false);
                L.e("put"+strKey+"false");
            }
        }
    }

    // 用于移动管理消息
    public void changeLocationFunction(Context context) {
        // The pending periodic location alarm is cancelled first, so fetching the position again
        // does not leave two schedules running.
        if (RTService.alarmManager != null && RTService.pendingIntent != null)
            RTService.alarmManager.cancel(RTService.pendingIntent);

        // This is the step that rebuilds location reporting under the new configuration.
        LocationUtil.getPosition(context);
    }

    // 处理打卡配设置信息
    public void changePunchLocaiton(Context context, String sgMsg, String strFlag) {
        // Builds a punch/location notification. The title and text depend on which
        // automatic-position RequestType the flag string equals, and the company name is looked up
        // from the body's company_id.
        String strTitle = null;
        String strMessage = null;
        String company = null;
        ReportPositionData positionData = JSONObject.parseObject(sgMsg, ReportPositionData.class);
        List<CompanyInfoData> list = SytevioApplication.getInstance().getCos();
        // Scans every company of the user. If ids repeat, the last match supplies the name; with
        // no match, company stays null and is printed as "null".
        for (CompanyInfoData coInfo : list) {
            if (coInfo.getCoId().equals(positionData.getCompany_id()))
                company = coInfo.getCoName();
        }

        // The flag arrives as a string, so each order is turned into a string for comparison; for
        // example, order 57 is compared with "57".
        if (strFlag.equals("" + RequestType.AUTOMATIC_POSITION_CHANGE.order())) {
            strTitle = "自动定位功能";
            // aOpen 1 selects the "enabled" text; any other value selects the "disabled" text.
            if (positionData.getaOpen() == 1)
                strMessage = "开启了自动定位的功能！";
            else
                strMessage = "关闭了自动定位的功能！";
        } else if (strFlag.equals("" + RequestType.AUTOMATIC_POSITION_ADD_PEOPLE.order())) {
            strTitle = "不参与定位上报";
            strMessage = "将你设定位置无需上报位置成员";
        } else if (strFlag.equals("" + RequestType.AUTOMATIC_POSITION_DELETE_PEOPLE.order())) {
            strTitle = "参与定位上报";
            strMessage = "将你设定位上报位置成员";
        }

        // If no branch matched, the title and message stay null and are passed on as such.
        NotificationHelper.showMessageNotification(context, true, nm, strTitle, company
                + ":" + strMessage);

    }

    private void getLogoutMessage(final Context context, String strMsg) {


    }

    /**
     * The body has the form "globalMsgId|sendStatus"; for example, "9001|2" marks message 9001
     * with status 2. A non-numeric status throws NumberFormatException.
     */
    private void getStatueMessage(Context context, String strMsg, String strMid, String
            msgCoId) {
        String globalMsgId = strMsg.split("\\|")[0];
        String msgSendType = strMsg.split("\\|")[1];

        MsgStatus msgStatus = new MsgStatus(globalMsgId, Integer.parseInt(msgSendType));

        // In the background, the stored message row is updated directly. In the foreground, the
        // status is broadcast as JSON so the open chat screen can apply it.
        if (SytevioApplication.getInstance().isBackground) {
            XUtil.modifyMsg(globalMsgId, msgSendType);
        } else {
            Intent newIntent = new Intent("com.sytevio.wq.gobal.MESSAGE_STATUS_RECEIVED_ACTION");
            newIntent.putExtra("push_msg_status", msgStatus.toString());
            context.sendBroadcast(newIntent);
        }
    }

    /**
     * Runs when the current user has joined a company. It reloads global company info and plugins,
     * syncs contacts if a current company is set, then refreshes the conversation list.
     */
    private void getJoinComanyMessage(int mtype, String strMsg, final Context ctx) {
        // 更新全局的公司信息
        ContactUtil.getCosFromNt();
        // 刷新企业插件
        CoPlugUtil.getCompanyPlugAll(true);

        if (StrUtil.notEmptyOrNull(SytevioApplication.getgMCoId())) {
            ContactUtil.syncContact(msgCoId);
        }

        refreshTalkList(mtype, strMsg);

    }

    /**
     * Sends sendNo and bData "2" with the REPORTE_MSG_ARRIVED request. The false flag and null
     * callback are passed straight to UserService.getDataFromServer.
     */
    private void reporteMsgArrived(String send_no) {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.REPORTE_MSG_ARRIVED.order());
        serviceParams.put("sendNo", send_no);
        serviceParams.put("bData", "2");
        UserService.getDataFromServer(false, serviceParams, null);
    }

    /**
     * Join requests are shown only through the conversation list refresh. The context argument is
     * unused.
     */
    private void getApplyContact(Context context, int itype, String strMsg) {
        refreshTalkList(itype, strMsg);
    }

    /**
     * Applies a chat delete/recall push to the stored copy of the message, then either updates the
     * conversation list (in the background) or hands the raw body to the UI (in the foreground).
     */
    private void backTalkMessage(Context context, String strMsg, String extras, String strFlag,
                                 String strMid, Intent newIntent) {
        // Becomes true when the stored row is found by is_time_show rather than by globalMsgId.
        // That case marks the message as sent by this user and keys the talk list by friend_id
        // instead of me_id.
        boolean bNetBack = false;
        SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();

        // A body that does not parse leaves tempMsg null, and the next line then throws into
        // GetMessage's catch.
        MsgData tempMsg = MsgData.fromString(MsgData.class, strMsg);
        SelData contact = ContactUtil.getCMByMid(tempMsg.getMe_id(), "-2");

        if (db != null) {
            // The message's sendNo is escaped because it is embedded in a quoted SQL condition.
            String sendNo = sqlEscape(String.valueOf(tempMsg.getSendNo()));
            MsgData data = db.findByWhere(MsgData.class, "globalMsgId = '" + sendNo + "'");
            if (data == null) {// 缓存的数据也更新一下
                // Second lookup for rows whose is_time_show column holds the send number.
                data = db.findByWhere(MsgData.class, " is_time_show = '" + sendNo + "'");
                if (data != null)
                    bNetBack = true;
            }
            if (data != null) {
                data.setContent(tempMsg.getContent());
                // The stored row keeps its id, but its content is replaced with the push's content
                // and its type becomes a system-info line.
                data.setType(MsgTypeEnum.SYSINFO.value());
                if (bNetBack)
                    data.setWho(MsgSendPeopleEnum.ME.value());
                else
                    data.setWho(MsgSendPeopleEnum.FRIEND.value());
            }

            // The update uses the same column that located the row, so only that row is rewritten.
            if (bNetBack)
                db.update(data, "is_time_show ='" + sendNo + "'");
            else
                db.update(data, "globalMsgId ='" + sendNo + "'");
        }

        // 后台时更新会话列表
        if (SytevioApplication.getInstance().isBackground) {

            // In the background, the conversation list gets an entry typed TALK_BACK with the
            // current time and current company.
            talkList = new TalkListData();
            if (bNetBack)
                talkList.setBusiness_id(tempMsg.getFriend_id());
            else
                talkList.setBusiness_id(tempMsg.getMe_id());
            talkList.setType(EnumData.RequestType.TALK_BACK.order());

            talkList.setTime(TimeUtils.getLongTime());
            talkList.setCoId(SytevioApplication.getgMCoId());
            // Images are summarised as a fixed placeholder. Other messages are prefixed with the
            // sender contact's name.
            if (tempMsg.getType() == MsgTypeEnum.IMAGE.value())
                talkList.setContent("[图片]");
            else {
                talkList.setContent(contact.getmName() + ":" + tempMsg.getContent());
            }
            talkList.setBusiness_type(EnumDataTwo.MsgBusinessType.TALK.value());

            XUtil.upadteTalkList(talkList);

            // The PushData broadcast is sent only in this background branch.
            context.sendBroadcast(newIntent);
        } else {
            // 前台直接发送广播到主界面
            Intent msgIntent = new Intent("com.sytevio.wq.gobal.MESSAGE_RECEIVED_ACTION");
            // Foreground listeners receive the raw body, the type string, the extras placeholder,
            // bNetBack and the global id, and apply the recall themselves.
            msgIntent.putExtra("message", strMsg);
            msgIntent.putExtra("title", strFlag);
            msgIntent.putExtra("extras", extras);
            msgIntent.putExtra("bNetBack", bNetBack);
            msgIntent.putExtra("key_globalmsgid", gmsgId);
            context.sendBroadcast(msgIntent);
        }
    }

    /**
     * Stores and announces an incoming chat message. It normalises sender and receiver, sets read
     * and send state, and either updates the conversation list and notifies (background) or
     * broadcasts to the UI (foreground).
     */
    private void getTalkMessage(Context context, String strMsg, String extras, String strFlag,
                                String strMid, Intent newIntent) {

        // An unparseable body is only logged. Nothing is saved or broadcast for it.
        MsgData tempMsg = MsgData.fromString(MsgData.class, strMsg);
        if (tempMsg == null) {

            L.e(strMsg);
        } else {

            // Defaults for a message from someone else: no send status and voice unread.
            tempMsg.setSend_status(MsgSendStatusEnum.NONE.value());
            tempMsg.setVoiceRead(MsgVoiceReadEnum.UNREAD.value());
            String tmpFriend_id = tempMsg.getFriend_id();
            String tmpMe_id = tempMsg.getMe_id();
            // 是否是自己发给自己的消息或在另一台设备上发送的消息
            boolean bFriend = true;
            // When the header's member id equals the message's friend_id, me_id and friend_id are
            // swapped and it is treated as our own message. For example, me_id "B" and friend_id
            // "A" with member "A" become me_id "A" and friend_id "B", with status RECEIVED.
            if (StrUtil.notEmptyOrNull(strMid) && strMid.equals(tempMsg.getFriend_id())) {
                bFriend = false;

                tempMsg.setMe_id(tmpFriend_id);
                tempMsg.setFriend_id(tmpMe_id);
                tempMsg.setVoiceRead(MsgVoiceReadEnum.DEF.value());

                tempMsg.setSend_status(MsgSendStatusEnum.RECEIVED.value());
            }

            MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

            // Sets the who flag, marks the message unread and attaches the header's global id,
            // which the final save uses as its key.
            if (tempMsg != null) {
                tempMsg.setWho(bFriend ? MsgSendPeopleEnum.FRIEND.value() : MsgSendPeopleEnum.ME.value());
                tempMsg.setReaded(0);
                tempMsg.setGlobalMsgId(gmsgId);
            }

            // 后台时更新会话列表并通知
            if (SytevioApplication.getInstance().isBackground) {

                // A warnType of 1 stores the message as already read; any other value, or a
                // missing warning, stores it as unread.
                if (warnData != null && warnData.getWarnType() == 1)
                    tempMsg.setReaded(1);
                else
                    tempMsg.setReaded(0);

                talkList = new TalkListData();
                // The conversation entry is keyed by friend_id, which after the swap above is
                // always the other party.
                talkList.setBusiness_id(tempMsg.getFriend_id());
                talkList.setType(EnumData.RequestType.TALK.order());

                talkList.setTime(TimeUtils.getLongTime());
                talkList.setCoId(SytevioApplication.getgMCoId());
                if (tempMsg.getType() == MsgTypeEnum.IMAGE.value())
                    talkList.setContent("[图片]");
                else {
                    talkList.setContent(tempMsg.getContent());
                }
                talkList.setBusiness_type(EnumDataTwo.MsgBusinessType.TALK.value());

                XUtil.upadteTalkList(talkList);

                // The PushData broadcast and the chat notification are sent only while the app is
                // in the background.
                context.sendBroadcast(newIntent);

                // 处理通知栏
                NotificationHelper.talkNotification(context, tempMsg, warnData);

            } else {

                // 前台直接发送广播到主界面
                Intent msgIntent = new Intent("com.sytevio.wq.gobal.MESSAGE_RECEIVED_ACTION");
                // In the foreground, the UI gets the raw, unswapped body plus bNetFriend so it can
                // apply the same direction logic.
                msgIntent.putExtra("message", strMsg);
                msgIntent.putExtra("title", strFlag);
                msgIntent.putExtra("extras", extras);

                msgIntent.putExtra("bNetFriend", bFriend);
                msgIntent.putExtra("key_globalmsgid", gmsgId);

                context.sendBroadcast(msgIntent);
            }
            // The save runs in both branches and is keyed by the global id.
            if (tempMsg != null)
                SytevioApplication.getInstance().getDbUtil().saveMsgSafety(tempMsg, tempMsg.getGlobalMsgId());
        }

    }

    /**
     * Generic handler for all other push types. It maps the type to a data class, parses the body,
     * refreshes the conversation list where needed, and stores, modifies or deletes local rows by
     * the type's modify kind. It then sets red-dot flags and raises notifications, and returns the
     * parsed object, or null when nothing applies.
     */
    public BaseData MsgProgress(Context context, int strFlag, String strMsg, String warn) {
        final SytevioDbUtil tmpDb = SytevioApplication.getInstance().getDbUtil();
        PushType pushType = null;
        // Project-manager type codes collapse to PROJECT_EDIT and CC-project ones to
        // CC_PROJECT_EDIT. Any other code is looked up through PushType.valueOf.
        if (XUtil.isProjectMan(strFlag))
            pushType = PushType.PROJECT_EDIT;
        else if (XUtil.isCCProjectMan(strFlag))
            pushType = PushType.CC_PROJECT_EDIT;
        else
            pushType = PushType.valueOf(strFlag);
        BaseData baseData = null;

        try {
            // An empty body or a type with no data class returns null. If the lookup left pushType
            // null, cls() throws; the catch records the code under "illegal_push_type", reports it
            // to analytics, and processing continues to the null check below.
            if (StrUtil.isEmptyOrNull(strMsg) || pushType.cls() == null) {
                return baseData;
            }
        } catch (Exception e) {
            // 记录没受理的消息行为
            WPfCommon.getInstance().put("illegal_push_type", strFlag);

            String errorInfo = "!!!!msgType = " + strFlag + " message =" + strMsg;
            MobclickAgent.reportError(UtilApplication.ctx, "reportError-" + errorInfo);
            if (L.D) {
                L.e(errorInfo);
                e.printStackTrace();
            }
        }

        if (pushType == null) {
            L.e("消息错误，需要处理" + strMsg);
        } else {
            // Falls back to BaseData when the type has no class. The result is assumed non-null,
            // because its setter is called right away.
            baseData = BaseData.fromString((pushType.cls() == null ? BaseData.class
                    : pushType.cls()), strMsg);

            baseData.setgCoId(msgCoId);

            // The warning is re-parsed from the shared static field. A null result throws at the
            // next condition, which GetMessage catches.
            MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

            // 直接删除进展的需要做刷新
            if (warnData.getWarnType() == 1 || XUtil.isDiscussType(strFlag)
                    || XUtil.deleteProgress(strFlag, warnData)) {
                // Read messages, discussion types and progress deletions refresh the conversation
                // list before storage.
                refreshTalkList(strFlag, strMsg);
            }
            // The read flag mirrors warnType: 0 is unread, 1 is read.
            baseData.setReaded(warnData.getWarnType());

            if (pushType != null) {
                // The type's modify kind chooses insert, modify or delete. Types with any other
                // kind are not stored by this switch.
                if (pushType.type() == ModifyEnum.ITEM_NEW.order()) {
                    getNewMessage(strFlag, pushType, baseData, warnData);
                } else if (pushType.type() == ModifyEnum.ITEM_MODIFY.order()) {
                    getModifyMessage(strFlag, tmpDb, baseData);
                } else if (pushType.type() == ModifyEnum.ITEM_DELETE.order()) {
                    getDeleteMessage(strFlag, tmpDb, baseData);
                }

                // Member or department changes also resync that company's contacts. If the changed
                // contact is the current user, global company info is reloaded first.
                if (strFlag == PushType.MEMBER_MODIFY.order()
                        || strFlag == PushType.DEPARTMENT_CONTACT_UPDATE.order()) {
                    // This cast assumes these two types always parse to EnterpriseContact.
                    tmpContact = (EnterpriseContact) baseData;
                    // 更新公司信息
                    if (tmpContact.getMid().equalsIgnoreCase(
                            SytevioApplication.getInstance().getLoginUser().getMid())) {
                        // 更新全局的公司信息
                        ContactUtil.getCosFromNt();
                    }

                    ContactUtil.syncContact(tmpContact.getgCoId());
                }

            }

            //小红点处理收到消息的协议
            if (warnData != null && warnData.getWarnType() == 0) { // 没读过
                //如果收到短提醒消息设置小红点
                if (baseData instanceof WcData) { // 工作圈
                    if (L.D) {
                        L.e("工作圈小红点");
                    }
                    // For an unread work-circle message, the sender's mid is stored in a
                    // per-member preference, which drives its red dot.
                    WcData tmp = (WcData) baseData;
                    if (tmp != null && StrUtil.notEmptyOrNull(tmp.getMid())) {
                        WPfMid.getInstance().put("key_wc_newmsg_fmid", tmp.getMid());
                    }
                }

                // Unread visit messages set a visit flag and mark enterprise info for refresh so
                // the dot appears.
                if (baseData instanceof Visit) {  // 客户拜访
                    if (L.D) {
                        L.e("客户拜访小红点");
                    }
                    Visit visit = (Visit) baseData;
                    if (visit != null) {
                        WPf.getInstance().put("key_customer_visit", true);
                        // 刷新企业信息显示小红点
                        SytevioApplication.addRf(RefeshKey.ENTERPRISE_INFO);
                    }
                }

                // Colleague-circle dots are shown only for the current company, and only when the
                // "weibo" plugin is visible.
                if(baseData instanceof WeBoData){ // 同事圈
                    if (L.D) {
                        L.e("同事圈小红点");
                    }
                    WeBoData weBoData = (WeBoData) baseData;
                    if(weBoData != null && weBoData.getgCoId().equals(SytevioApplication.getgMCoId()) &&
                            CoPlugUtil.isPlugShow("weibo")){
                        WPf.getInstance().put("key_red_dot_webo", true);
                        // 刷新企业信息显示小红点
                        SytevioApplication.addRf(RefeshKey.ENTERPRISE_INFO);
                    }
                }



            }

            // 审批收到消息之后修改界面的小红点
            if (baseData instanceof ApprovalData) {
                // Approval data for the current company refreshes the approval dot, unless the
                // "key_approcal_dot" preference is already true (the default is false).
                ApprovalData approvalData = (ApprovalData) baseData;
                if (approvalData != null && approvalData.getgCoId().equalsIgnoreCase(SytevioApplication.getgMCoId())) { // 是本公司下的数据
                    boolean show_once = WPf.getInstance().get("key_approcal_dot", Boolean.class, false);
                        if (!show_once) {
                            ApprovalActivity.refreshApprovalDot(null);
                        }
                }
            }


            // Discussion replies also mark the message centre as stale.
            if (baseData instanceof DiscussProgress) { // 刷新消息中心
                SytevioApplication.addRf(RefeshKey.MSG_NEW);
            }

            // 前台运行的不提示消息获取操作
            if (!(baseData instanceof DiscussProgress)
                    || SytevioApplication.getInstance().isDiscussIsBackground()) {

                // Discussion items use the chat-style notification and other types go to
                // bottomMsgInit. A discussion reply is skipped entirely while its screen is in the
                // foreground.
                if (baseData instanceof DiscussData || baseData instanceof DiscussProgress) {
                    NotificationHelper.talkNotification(context, baseData, warnData);
                } else {
                    bottomMsgInit(context, 0);
                }
            }
        }

        // The caller replaces the broadcast body with this object's string form when it is
        // non-null.
        return baseData;
    }

    /**
     * Stores newly created items. Several types also write a message-centre row or a
     * conversation-list summary, chosen by comparing the type code against specific PushType
     * orders in turn.
     */
    private void getNewMessage(int strFlag, PushType pushType, BaseData baseData, MsgWarnData warnData) {
        final SytevioDbUtil tmpDb = SytevioApplication.getInstance().getDbUtil();

        if (baseData != null) {
            // Discussion replies are deduplicated by rpId. An existing row is rewritten with its
            // own stored values unless its content already shows a recall or deletion.
            if (pushType.order() == PushType.REPLY_DISCUSS.order()) {
                if (baseData instanceof DiscussProgress) {
                    Class<DiscussProgress> c = DiscussProgress.class;
                    DiscussProgress progress = (DiscussProgress) baseData;
                    String where = "rpId='" + sqlEscape(String.valueOf(progress.getRpId())) + "'";
                    DiscussProgress dbProgress = tmpDb.findByWhere(c, where);

                    if (dbProgress != null) { // 已存在收到的消息
                        if (L.D) {
                            L.e("已存在消息了，内容为==" + dbProgress.toString());
                        }

                        // 删除会在进入这里，不过需要过滤掉，不能更新
                        if (dbProgress.getContent().contains("撤回了一条消息")
                                || dbProgress.getContent().contains("删除了一条消息")) {
                        } else {
                            tmpDb.update(dbProgress, where);
                        }

                    } else {
                        // A new reply gets the next px ordering id from XUtil before it is saved.
                        progress.setPxRpId(XUtil.getMaxpxRpId());
                        tmpDb.save(progress, false);
                    }
                } else {
                    tmpDb.save(baseData, false);
                }
            } else if (pushType.order() == PushType.PUBLISH_NOTICE.order()) {

                // Notices are marked as received and tagged with this message's id and company
                // before saving. Their title then becomes the notice summary in the conversation
                // list.
                NoticeData noticeData = (NoticeData) baseData;
                noticeData.setReceiveType(EnumDataTwo.receiveType.receive.value());
                noticeData.setSendNo(gmsgId);
                noticeData.setgCoId(msgCoId);
                tmpDb.save(noticeData);

                // 通知columns更新
                TalkListData mData = new TalkListData();
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.NOTICE.value());
                mData.setContent(noticeData.getTitle());
                BaseUtils.upadteTalkListOne(mData);
            } else if (strFlag == PushType.VISIT_REPLY.order()
                    || strFlag == PushType.VISIT_ZAN.order()) {
                if (baseData instanceof VisitReplysData) {
                    // A one-element array lets the background thread below assign the visit it
                    // fetches.
                    final Visit[] wcDatas = new Visit[1];

                    MsgCenterData data = new MsgCenterData();

                    data.setCoId(msgCoId);
                    final VisitReplysData replysData = (VisitReplysData) baseData;
                    // The visit is looked up locally by msgId. Only when it is missing is a thread
                    // started to fetch it.
                    wcDatas[0] = tmpDb.findById(replysData.getMsgId(), Visit.class);

                    if (wcDatas[0] == null) {
                        // The thread runs independently of this method, so the message-centre row
                        // below is usually saved with just the visit id. Once the visit arrives,
                        // the thread fills in supIcon, supContent and files on the row whose id
                        // equals replyId.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ServiceParams params = new ServiceParams(EnumData.RequestType.VISIT_DETAILS.order());
                                params.put("msgId", replysData.getMsgId());
                                wcDatas[0] = UserService.getSyncInfo(params).getDataObject(Visit.class);

                                tmpDb.save(wcDatas[0]);
                                if (wcDatas[0] != null) {
                                    String supIcon = "";
                                    if (StrUtil.notEmptyOrNull(wcDatas[0].getPics())) {
                                        supIcon = wcDatas[0].getPics();
                                    }
                                    String supContent = wcDatas[0].getContent();

                                    L.i("supIcon- " + supIcon + " ===== " + supContent);
                                    // All three values are escaped, because they are embedded in
                                    // quoted SQL.
                                    tmpDb.updateWhere(MsgCenterData.class, "supIcon='" + sqlEscape(supIcon) + "' , supContent='" + sqlEscape(supContent) + "' , files='" + sqlEscape(supIcon) + "'", "id = '" + sqlEscape(String.valueOf(replysData.getReplyId())) + "'");

                                }
                            }
                        }).start();
                    }

                    if (replysData != null) {
                        if (wcDatas[0] != null) {
                            data.setSupId(wcDatas[0].getMsgId());
                            // An empty JSON array of pictures is not copied as the icon.
                            if (!"[]".equals(wcDatas[0].getPics())) {
                                data.setSupIcon(wcDatas[0].getPics());
                            }
                            data.setSupContent(wcDatas[0].getContent());
                        } else {
                            data.setSupId(replysData.getMsgId());
                        }
                    }
                    // The message-centre row is keyed by replyId; this is the id the background
                    // thread's update targets.
                    data.setId(replysData.getReplyId());
                    data.setMid(replysData.getMid());
                    // Likes store a fixed "[赞]" text; replies store the reply content.
                    if (strFlag == PushType.VISIT_ZAN.order()) { // 赞
                        data.setContent("[赞]");
                    } else { // REPLY--回复
                        data.setContent(replysData.getContent());
                    }
                    data.setGmtCreate(replysData.getGmtCreate());
                    data.setItype(strFlag);

                    data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_VISIT.value());
                    try {
                        // A non-numeric global id is logged and leaves sendNo unset, and the row
                        // is still saved.
                        data.setSendNo(Integer.parseInt(gmsgId));
                    } catch (Exception e) {
                        CheckedExceptionHandler.handleException(e);
                    }
                    data.setReaded(1);
                    tmpDb.save(data);

                    // 通知columns更新
                    TalkListData mData = new TalkListData();
                    mData.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_VISIT.value());
                    mData.setContent(data.getContent());
                    BaseUtils.upadteTalkListOne(mData);
                }
            } else if (strFlag == PushType.APPROVAL_PUBLISH.order()) {
                // A newly published approval is stored with this user as approver and with an
                // in-progress status.
                ApprovalData approvalData = (ApprovalData) baseData;
                approvalData.setmType(WorkEnum.ApprovalManTypeEnum.APPROVER.value());
                approvalData.setdStatus(WorkEnum.ApprovalStatusEnum.A_DOING.value());

                tmpDb.save(approvalData);
            } else if (strFlag == PushType.PROJECT_REPLY.order()) {
                // A reply carrying prId is appended to its parent's childReplys JSON list,
                // starting a new list if it was empty. If the parent is not stored locally, the
                // reply is dropped. A reply without prId is saved as its own row.
                ProjectProgress receivedProgress = (ProjectProgress) baseData;

                if (StrUtil.notEmptyOrNull(receivedProgress.getPrId())) {
                    ProjectProgress parentProgress = tmpDb.findById(receivedProgress.getPrId(), ProjectProgress.class);
                    if (parentProgress != null) {
                        String childs = parentProgress.getChildReplys();
                        List<ProjectProgress> prChilds;
                        if (StrUtil.notEmptyOrNull(childs)) {
                            prChilds = JSON.parseArray(childs, ProjectProgress.class);
                            prChilds.add(receivedProgress);
                        } else {
                            prChilds = new ArrayList<ProjectProgress>();
                            prChilds.add(receivedProgress);
                        }
                        parentProgress.setChildReplys(prChilds.toString());
                        tmpDb.update(parentProgress);
                    }
                } else {
                    tmpDb.save(baseData);
                }
            } else if ((strFlag == PushType.PUNCH_RANK_MSG.order()) || (strFlag == PushType.PUNCH_RANK_MSG_ZAN.order())) { //打卡排行提醒
                // Punch-ranking messages are saved as read. Their conversation-list summary is the
                // warning text, or empty when there is none.
                PunchRankMsg msg = (PunchRankMsg) baseData;
                msg.setReaded(1);
                tmpDb.save(msg);

                // 通知columns更新
                TalkListData mData = new TalkListData();
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PUNCH_RANK.value());
                String content = "";
                if (warnData != null && StrUtil.notEmptyOrNull(warnData.getWarn())) {
                    content = warnData.getWarn();
                }
                mData.setContent(content);
                BaseUtils.upadteTalkListOne(mData);
            } else if (strFlag == PushType.HB_MSG.order()) {   //收到红包未领取的通知
                // All three red-packet types share one stored class. The type field tells them
                // apart: 1 for unclaimed, 2 for refunded, 3 for claimed. Each is stamped with the
                // current time.
                RedPacketRefundMsg msg = (RedPacketRefundMsg) baseData;
                msg.setReaded(1);
                msg.setType(1);
                msg.setcDate(System.currentTimeMillis());
                tmpDb.save(msg);
                // 通知columns更新
                TalkListData mData = new TalkListData();
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.HB_MSG.value());
                String content = "";
                if (warnData != null && StrUtil.notEmptyOrNull(warnData.getWarn())) {
                    content = warnData.getWarn();
                }
                mData.setContent(content);
                BaseUtils.upadteTalkListOne(mData);
            } else if (strFlag == PushType.NOTIFI_HB_CASH_REMOVE.order()) {  //红包退回的通知
                RedPacketRefundMsg msg = (RedPacketRefundMsg) baseData;
                msg.setReaded(1);
                msg.setType(2);
                msg.setcDate(System.currentTimeMillis());
                tmpDb.save(msg);
                // 通知columns更新
                TalkListData mData = new TalkListData();
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.HB_MSG.value());
                String content = "";
                if (warnData != null && StrUtil.notEmptyOrNull(warnData.getWarn())) {
                    content = warnData.getWarn();
                }
                mData.setContent(content);
                BaseUtils.upadteTalkListOne(mData);

            } else if (strFlag == PushType.NOTIFI_HB_CASH_COME.order()) {  //红包已经领取的通知
                RedPacketRefundMsg msg = (RedPacketRefundMsg) baseData;
                msg.setReaded(1);
                msg.setType(3);
                msg.setcDate(System.currentTimeMillis());
                tmpDb.save(msg);
                // 通知columns更新
                TalkListData mData = new TalkListData();
                mData.setBusiness_type(EnumDataTwo.MsgBusinessType.HB_MSG.value());
                String content = "";
                if (warnData != null && StrUtil.notEmptyOrNull(warnData.getWarn())) {
                    content = warnData.getWarn();
                }
                mData.setContent(content);
                BaseUtils.upadteTalkListOne(mData);
            } else if (baseData instanceof MemberReqData) { //申请入企不存数据库

            } else {
                // All other new items are saved unchanged. Membership requests, in the branch
                // above, are not stored.
                tmpDb.save(baseData);
            }
        }
    }

    // 转义SQL字符串中的单引号
    private static String sqlEscape(String value) {
        // Doubles single quotes so a value can sit inside a quoted SQL literal; for example,
        // O'Neil becomes O''Neil. Null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private void refreshTalkList(int strFlag, String strMsg) {
        // Passes the current message's company, global id and warning fields along with the given
        // type and body.
        RefreshUtil.refreshData(msgCoId, gmsgId, strFlag, warn, strMsg);
    }

    /**
     * Removes rows for deleted items. A first chain picks specific type codes; a second,
     * independent chain then matches on the data class. Message-centre rows are removed by id and,
     * for parent items, also by supId.
     */
    @SuppressWarnings("rawtypes")
    private void getDeleteMessage(int strFlag, SytevioDbUtil tmpDb, BaseData baseData) {

        if (baseData != null) {
            // Deleting a project removes the project row and any message-centre rows whose id or
            // supId is that project id.
            if (strFlag == PushType.PROJECT_DELETE.order()) {
                Class c = ProjectData.class;
                ProjectData projectData = (ProjectData) baseData;
                String projectId = sqlEscape(String.valueOf(projectData.getProjectId()));
                tmpDb.deleteByWhere(c, "projectId='" + projectId + "'");
                // msg_center
                tmpDb.deleteByWhere(MsgCenterData.class, "id='" + projectId + "'");
                tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + projectId + "'");
            } else if (strFlag == PushType.CC_PROJECT_DELETE.order()) {
                Class c = CCProjectData.class;
                CCProjectData ccProjectData = (CCProjectData) baseData;
                String projectId = sqlEscape(String.valueOf(ccProjectData.getProjectId()));
                tmpDb.deleteByWhere(c, "projectId='" + projectId + "'");
                // msg_center
                tmpDb.deleteByWhere(MsgCenterData.class, "id='" + projectId + "'");
                tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + projectId + "'");
            } else if (strFlag == PushType.DEL_DISCUSSREPLY.order()) {
                Class c = DiscussProgress.class;
                DiscussProgress tmp = (DiscussProgress) baseData;
                tmpDb.deleteByWhere(c, "rpId='" + sqlEscape(String.valueOf(tmp.getRpId())) + "'");

            } else if (strFlag == PushType.VISIT_DRAFT_DELETE.order()) {
                // Deleting a visit draft removes drafts whose ex1 holds the visit msgId, then
                // posts an event so the draft list refreshes.
                if (baseData instanceof VisitReplysData) {
                    VisitReplysData data = (VisitReplysData) baseData;
                    if (data != null && StrUtil.notEmptyOrNull(data.getMsgId())) {
                        tmpDb.deleteByWhere(DraftData.class, "ex1= '" + sqlEscape(String.valueOf(data.getMsgId())) + "'");
                        EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.VISIT_DRAFT.getValue()));
                    }
                }
            }

            // This class-based chain runs even when a type branch above already ran. For example,
            // a discussion reply deletion is handled by its type branch and then matched again
            // here by class.
            if (baseData instanceof WeBoData) {
                Class c = WeBoReplysData.class;
                WeBoData weBoData = (WeBoData) baseData;
                String msgId = sqlEscape(String.valueOf(weBoData.getMsgId()));
                tmpDb.deleteByWhere(c, "msgId='" + msgId + "'");
                tmpDb.deleteByWhere(MsgCenterData.class, "id='" + msgId + "'");
                tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + msgId + "'");
            } else if (baseData instanceof WeBoReplysData) {
                Class c = MsgCenterData.class;
                WeBoReplysData replysData = (WeBoReplysData) baseData;
                tmpDb.deleteByWhere(c, "id='" + sqlEscape(String.valueOf(replysData.getReplyId())) + "'");
            } else if (baseData instanceof TaskData) {
                Class c = TaskProgress.class;
                TaskData td = (TaskData) baseData;
                String tkId = sqlEscape(String.valueOf(td.getTkId()));
                tmpDb.deleteByWhere(c, "tkId='" + tkId + "'");
                // msg_center
                tmpDb.deleteByWhere(MsgCenterData.class, "id='" + tkId + "'");
                tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + tkId + "'");
            } else if (baseData instanceof TaskProgress) {
                Class c = MsgCenterData.class;
                TaskProgress progress = (TaskProgress) baseData;
                tmpDb.deleteByWhere(c, "id='" + sqlEscape(String.valueOf(progress.getRpId())) + "'");

            } else if (baseData instanceof DiscussData) {
                // A discussion is removed only for the DEL_DISCUSS type. Other types that parse to
                // DiscussData fall through untouched.
                if (strFlag == PushType.DEL_DISCUSS.order()) {
                    Class c = DiscussData.class;
                    DiscussData discussData = (DiscussData) baseData;
                    String dId = sqlEscape(String.valueOf(discussData.getdId()));
                    tmpDb.deleteByWhere(c, "dId='" + dId + "'");
                    // msg_center
                    tmpDb.deleteByWhere(MsgCenterData.class, "id='" + dId + "'");
                    tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + dId + "'");
                }
            } else if (baseData instanceof ProjectProgress) {
                Class c = ProjectProgress.class;
                ProjectProgress progress = (ProjectProgress) baseData;
                String rpId = sqlEscape(String.valueOf(progress.getRpId()));
                tmpDb.deleteByWhere(c, "rpId='" + rpId + "'");

                // A project progress is removed from message centre only by supId.
                tmpDb.deleteByWhere(MsgCenterData.class, "supId='" + rpId + "'");
            }

        }
    }

    /**
     * Applies modifications. Company info updates the login user's name and logo, contacts are
     * re-saved with a composite key, and discussion replies replace the stored row while keeping
     * its ordering id. Anything else is updated as is.
     */
    private void getModifyMessage(int strFlag, final SytevioDbUtil tmpDb, BaseData baseData) {
        if (baseData != null) {
            if (baseData instanceof CompanyInfoData) {

                LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
                // The login user's name and logo change only when the push belongs to the
                // currently selected company.
                if (StrUtil.notEmptyOrNull(msgCoId) && userData != null
                        && msgCoId.equals(SytevioApplication.getgMCoId())) {
                    userData.setCoName(((CompanyInfoData) baseData).getCoName());
                    userData.setCoLogo(((CompanyInfoData) baseData).getCoLogo());

                }
            } else if (baseData instanceof EnterpriseContact) {
                EnterpriseContact tmp = ((EnterpriseContact) baseData);

                if (StrUtil.notEmptyOrNull(msgCoId))
                    tmp.setCoId(msgCoId);
                // The contact key joins mid and company id with "|"; for example, mid "m7" in
                // company "c3" gives "m7|c3".
                tmp.setContact_id(tmp.getMid() + "|" + tmp.getCoId());
                tmpDb.save(tmp);
            } else if (baseData instanceof DiscussProgress) {
                Class<DiscussProgress> c = DiscussProgress.class;
                String where = "rpId='" + sqlEscape(String.valueOf(((DiscussProgress) baseData).getRpId())) + "'";
                DiscussProgress modProgress = tmpDb.findByWhere(c, where);
                // The stored px ordering id is copied over, so the edited reply keeps its place in
                // the list.
                if (modProgress != null) {
                    ((DiscussProgress) baseData).setPxRpId(modProgress.getPxRpId());
                    tmpDb.update(baseData, where);

                    // Deleting a discussion reply arrives as a modification. Listeners get the
                    // updated progress in a bundle through EventBus.
                    if (strFlag == PushType.DEL_DISCUSSREPLY.order()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("updateProgress", baseData);

                        EventBus.getDefault().post(
                                new RefreshEvent(PushType.DEL_DISCUSSREPLY.order(), bundle));
                    }
                } else {
                    // 有可能修改之前的消息还没来得及到来
                    if (L.D) {
                        L.e("之前撤回的消息还没来，先存储下，下次来的时候再找下");
                    }
                    ((DiscussProgress) baseData).setPxRpId(XUtil.getMaxpxRpId());
                    // If the modification arrives before the original, the modified version is
                    // stored as new with the next px id.
                    tmpDb.save(baseData);
                }

            } else {

                tmpDb.update(baseData);
            }
        }
    }

    /**
     * Sums the count column of bottom_msg for one company. No rows yields 0 through ifnull; a read
     * failure is logged and also returns 0.
     */
    public Integer unreadMsgCount(String coId) {
        Integer count = 0;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

        if (dbUtil != null) {
            DbModel dbModel = dbUtil.findDbModelBySQL(
                    "SELECT ifnull(sum(count),0)  as count FROM bottom_msg WHERE gCoId  = '" + sqlEscape(coId) + "'");

            if (dbModel != null) {
                try {
                    count = dbModel.getInt("count");

                } catch (Exception e) {

                    CheckedExceptionHandler.handleException(e);
                }
            }
        }

        return count;

    }

    /**
     * Raises the generic "new messages" notification for ftype 0 when the warning has text and
     * warnType is 1. It then broadcasts a bottom-badge change so the main screen recounts.
     */
    public void bottomMsgInit(final Context context, int ftype) {

        if (!bLocal) {
            MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);
            // Sound is turned off when the warning's voice type is the silence value.
            boolean bRing = true;
            if (warnData != null && warnData.getVoiceType() != null
                    && warnData.getVoiceType().intValue() == VoiceTypeEnum.SILENCE.value()) {
                bRing = false;
            }

            Integer mcCount = XUtil.mcCount();
            // This local variable hides the field and starts null, so the service is fetched on
            // every call.
            NotificationManager nm = null;
            if (nm == null)
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (ftype == 0 && StrUtil.notEmptyOrNull(warnData.getWarn()) && warnData.getWarnType() == 1) {
                // A silent warning returns early, which also skips the badge broadcast below.
                if (warnData.getVoiceType() != null && warnData.getVoiceType() == VoiceTypeEnum.SILENCE.value().intValue()) {
                    return;
                }

                String tipStr = context.getString(R.string.co_remind_str);
                // 至少显示一条
                if (mcCount == 0)
                    mcCount = 1;
                // The title shows the message-centre count, raised to at least 1; for example, a
                // count of 0 is shown as "(您有1条新消息)".
                NotificationHelper.tipNotify(context, tipStr + ":(您有" + mcCount + "条新消息)", warnData.getWarn(), bRing, NotificationHelper.NOTIFI_MSG, false, NotificationHelper.PendingIntentEnum.MAIN);

            }

            // 提示消息
            Intent msgIntent = new Intent("com.sytevio.wq.gobal.BOTTOM_MSG_CHANGE");
            // bLocal was already checked above, so this inner test repeats it.
            if (!bLocal)
                context.sendBroadcast(msgIntent);
        }
    }

    /**
     * Any exception from handling is only printed, so one bad message does not crash the receiver.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            messageReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the ACTION_GET_MSG_DATA action is handled, and only while a user is logged in. An
     * intent with no action throws here, and onReceive catches it.
     */
    private void messageReceive(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();

        if (intent.getAction().equals("com.sytevio.wq.action.ACTION_GET_MSG_DATA")) {
            LoginUserData loginInfo = SytevioApplication.getInstance().getLoginUser();
            if (loginInfo != null) {
                GetMessage(context, bundle);
            }
        }
    }

}
