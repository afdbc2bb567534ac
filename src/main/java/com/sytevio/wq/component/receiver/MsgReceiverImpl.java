/*
 * Receives push pass-through broadcasts and turns each payload into local state. GetMessage splits
 * the payload into a title, a body and warning text. It drops repeats by their global message id,
 * then sends the message to a handler chosen by its numeric type. The handlers save entities to
 * the database, update chat-list and message-centre rows, and raise notifications or refresh
 * broadcasts. The fields warn, msgCoId, gmsgId, bLocal and bReport are overwritten for each
 * message by GetMessage, and every later handler reads them. So those handlers only make sense
 * while GetMessage is processing the same message.
 */
package com.sytevio.wq.component.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.data.StatedPerference;
import com.sytevio.data.UtilApplication;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TelephonyUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.receiver.refresh.RefreshUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.AttachType;
import com.sytevio.wq.data.EnumData.ModifyEnum;
import com.sytevio.wq.data.EnumData.PushType;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.PushUniqueData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.OutMsgData;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.ContactReason;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.wq.hb.RedPacketRefundMsg;
import com.sytevio.wq.service.IShareMsg;

import java.util.List;

public class MsgReceiverImpl extends BroadcastReceiver implements IShareMsg  {

    /**
     * Created lazily on the first GetMessage call and then kept for the life of this receiver
     * instance; tipMsg and bottomMsgInit look up their own local NotificationManager instead of
     * using this one.
     */
    private NotificationManager nm;

    /**
     * Holds the contact parsed from the last MEMBER_MODIFY or DEPARTMENT_CONTACT_UPDATE push
     * handled by MsgProgress; it is saved and put into the contact cache there.
     */
    private EnterpriseContact tmpContact;

    /**
     * Chat-list row built by getTalkMessage when a talk message is stored rather than handed to
     * the foreground screen.
     */
    private TalkListData talkList = null;

    /**
     * Third "||" segment of the current payload; getTalkMessage, MsgProgress, MsgCenterProgress
     * and bottomMsgInit each parse it again into MsgWarnData.
     */
    private String warn = null;

    /**
     * Company id taken from the warning data in GetMessage. It is only set when the message
     * belongs to the logged-in user, otherwise it keeps the value from the previous message.
     */
    private String msgCoId;

    /**
     * Read from the bundle on every message, default false. Most notifications and broadcasts are
     * skipped when it is true, but the two join-company branches in GetMessage broadcast only when
     * it is true.
     */
    private boolean bLocal = false;

    /**
     * Read from the bundle on every message, default true; arrival is reported to the server only
     * when this is true and bLocal is false.
     */
    private boolean bReport = true;

    /**
     * Third "|" segment of the payload title. It is the duplicate key in PushUniqueData, the id
     * reported as arrived, and the sendNo stored on notices, talk messages and message-centre
     * rows.
     */
    private String gmsgId;

    /**
     * 接收推送透传消息，判断消息类型，做出相应的处理. bLocal 是否是本地的广播，由启动的线程中发出的广播
     *
     * @param context
     * @param bundle
     */
    @Override
    public void GetMessage(Context context, Bundle bundle) {
        String title = null;
        String message = null;
        String extras = null;

        // The service lookup happens once; later messages reuse the cached manager.
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        // The payload is decoded with the platform default charset. The two flags are re-read on
        // every call because they decide reporting and broadcasting for this message only.
        byte[] payloadMsg = bundle.getByteArray("payload");
        bLocal = bundle.getBoolean("bLocal", false);
        bReport = bundle.getBoolean("bReport", true);
        String msgStr = new String(payloadMsg);
        // An empty payload is ignored without any state change apart from the two flags read
        // above.
        if (msgStr != null && !"".equals(msgStr)) {
            String[] strSplit = null;
            try {
                // The payload is expected as title||message||warn, so "A||B||C" gives title "A",
                // message "B" and warn "C". With fewer than three segments the index access
                // throws, the catch at the end logs it, and the message is dropped.
                strSplit = msgStr.split("\\|\\|");
                if (strSplit.length > 0) {
                    title = strSplit[0];
                    message = strSplit[1];
                    warn = strSplit[2];
                    // extras is always this fixed placeholder text; it is only passed on to the
                    // talk handler, which puts it into the foreground broadcast.
                    extras = "暂无";
                }
                // Both the title and the body must be non-empty, otherwise nothing further happens
                // and the warn field keeps the value just parsed.
                if (!StrUtil.notEmptyOrNull(message) || !StrUtil.notEmptyOrNull(title)) {
                    return;
                }

                // The title is itself "type|mid|globalId". For example "3|u1|900" yields msgType
                // "3", mid "u1" and gmsgId "900"; a title with fewer than three parts throws and
                // is caught below.
                String msgType= title.split("\\|")[0];
                String mid = title.split("\\|")[1];
                gmsgId=title.split("\\|")[2];
                // De-duplication: the first arrival of a global id saves a PushUniqueData row, and
                // any later copy with the same id returns here. When no DbUtil is available, no
                // check is made and every copy is processed.
                DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
                if (dbUtil != null) {
                    PushUniqueData tmp = dbUtil.findById(gmsgId, PushUniqueData.class);
                    if (tmp != null) {
                        return;
                    }
                    dbUtil.save(new PushUniqueData(gmsgId));
                }

                // The warning data is parsed before the user check because the logged-out branch
                // below needs it for the tip notification.
                MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

                // A logged-in user whose mid is empty only gets the tip notification. No handler
                // runs and no arrival is reported.
                LoginUserData user = SytevioApplication.getInstance().getLoginUser();
//                mid注销帐号的时候为空
                if (user != null && StrUtil.isEmptyOrNull(user.getMid())) {
                    tipMsg(context, warnData);
                } else if (user == null || user.getMid().equals(mid)) {
                    // Only a push that came from the push channel and asked for a report is
                    // acknowledged; a locally re-sent broadcast (bLocal) never reports.
                    if (!bLocal && bReport) {
                        reporteMsgArrived(gmsgId);
                    }
                    // msgCoId is set here, before any handler runs, because every handler below
                    // reads it to choose the company.
                    msgCoId = warnData.getCoId();
                    // This intent carries a PushData with the type, mid and raw body; only some
                    // branches below broadcast it.
                    Intent newIntent = new Intent();
                    newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
                    PushData data = new PushData();
                    // msgType is parsed again in each comparison; a non-numeric type throws
                    // NumberFormatException, which the catch at the end logs.
                    data.setMsgType(Integer.parseInt(msgType));
                    data.setMid(mid);
                    data.setMessage(message);
                    newIntent.putExtra("pushdata", data);
                    // Talk messages go to getTalkMessage with the prepared intent, which it may
                    // broadcast itself.
                    if (Integer.parseInt(msgType) == EnumData.PushType.TALK.order()) {
                        getTalkMessage(context, message, extras, msgType, mid, newIntent);
                    } else if (Integer.parseInt(msgType) == EnumData.PushType.JOIN_COMPANY_CHECK.order()) {// 加入审核,新建一个EnterpristeContact，对象保存到数据库中
                        // Join-review results update contacts and the message centre, then mark
                        // the contact tab for refresh under the CONTACT key.
                        getJoinComanyMessage(Integer.parseInt(msgType), message, context);
                        SytevioApplication.getInstance().getWantToRefreshMap()
                                .put(WorkEnum.WorkChangeTypeEnums.CONTACT.description(), 1);
                        // Unlike the default branch, these join branches broadcast only for a
                        // local (bLocal) message.
                        if (bLocal) {
                            context.sendBroadcast(newIntent);
                        }
                    } else if (Integer.parseInt(msgType) == EnumData.PushType.JOIN_COMPANY.order()) {
                        // 加入通知 ，新建一个EnterpristeContact，对象保存到数据库中
                        getApplyContact(context, Integer.parseInt(msgType), message);
                        SytevioApplication.getInstance().getWantToRefreshMap()
                                .put(WorkEnum.WorkChangeTypeEnums.CONTACT.description(), 1);
                        // Same rule as the join-review branch: the PushData intent goes out only
                        // when the message was re-sent locally.
                        if (bLocal) {
                            context.sendBroadcast(newIntent);
                        }
                    } else if (Integer.parseInt(msgType) == EnumData.PushType.LOGIN_OUT_MSG.order()) {
                        // Logout pushes may clear the stored session; see getLogoutMessage for the
                        // cases that are ignored.
                        getLogoutMessage(context, message);
                    } else if (Integer.parseInt(msgType) == EnumData.RequestType.REQUEST_MSG_SEND_TYPE
                            .order()) {// 发送消息的状态
                        // Send-status pushes are matched against a RequestType order rather than a
                        // PushType order.
                        getStatueMessage(context, message, mid, msgCoId);
                    } else if (Integer.parseInt(msgType) == EnumData.PushType.NEED_SYNC_CONTACT.order()) {
                        // A contact-sync push only sets the refresh flag and starts
                        // XUtil.syncContact; no intent is broadcast.
                        SytevioApplication.getInstance().getWantToRefreshMap()
                                .put(WorkEnum.WorkChangeTypeEnums.CONTACT.description(), 1);
                        XUtil.syncContact();
                    } else if (Integer.parseInt(msgType) == EnumData.PushType.CONFIGURE_LOCATION.order()
                            || Integer.parseInt(msgType) == EnumData.PushType.CONFIGURE_DEL_LOCATION_MAN.order()
                            || Integer.parseInt(msgType) == EnumData.PushType.CONFIGURE_ADDLOCATION_MAN.order()) {// 移动管理设置消息
                        // Any of the three location-setting types is delegated to the shared
                        // receiver instance.
                        SharedGTMsgReceiver.getSharedMsgReceiverInstance().changeLocationFunction(context);
                    } else {// 其他类型Progress
                        // Every other type goes through MsgProgress, and the PushData intent is
                        // then broadcast unless the message is local.
                        MsgProgress(context, Integer.parseInt(msgType), message, warn);
                        if (!bLocal) {
                            context.sendBroadcast(newIntent);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or handling ends processing here. The PushUniqueData row
                // was already saved, so a later copy with the same global id is still ignored.
                CheckedExceptionHandler.handleException(e);
            }
        }
    }

    /**
     * 退出登录消息
     *
     * @param context
     * @param message
     */
    private void getLogoutMessage(Context context, String message) {
        // Nothing happens without a logged-in user.
        LoginUserData loginUser = SytevioApplication.getInstance().getLoginUser();
        if (loginUser != null) {
            // The body describes the login that triggered the logout, parsed as a LoginUserData.
            LoginUserData msgUser = LoginUserData.fromString(LoginUserData.class, message);
            if (msgUser != null) {
                // When both IMEIs are present and equal, the login came from this device, so the
                // push is ignored.
                String loginMobile = TelephonyUtil.getIMEI();
                String msgMobile = msgUser.getMobileId();
                if (StrUtil.notEmptyOrNull(loginMobile) && StrUtil.notEmptyOrNull(msgMobile) && loginMobile.equals(msgMobile)) {
                    return;
                }
                // A login older than ours is ignored. For example, our loginDate 2000 and the
                // message's 1500 returns here, while 2500 falls through and logs out.
                Long loginDate = loginUser.getLoginDate();
                Long msgDate = msgUser.getLoginDate();
                if (loginDate != null && msgDate != null && msgDate < loginDate) {
                    return;
                }
            }
            // If the body could not be parsed, msgUser is null, both checks are skipped and the
            // session is still cleared. Company info and user info are emptied in memory and in
            // preferences.
            SytevioApplication.getInstance().setCoInfos(null);
            StatedPerference.setCoInfos("");
            StatedPerference.setUserInfo("");
            Intent msgIntent = new Intent("com.sytevio.wq.gobal.LOGIN_OUT_MSG");
            // The logout broadcast is only sent for pushes from the channel, not for local
            // re-sends.
            if (!bLocal) {
                context.sendBroadcast(msgIntent);
            }
        }
    }

    /**
     * 发送消息状态
     *
     * @param context
     * @param message
     * @param mid
     * @param coId
     */
    private void getStatueMessage(Context context, String message, String mid, String coId) {
        // The body is "globalMsgId|sendType", e.g. "900|2". A non-numeric send type throws
        // NumberFormatException, which reaches GetMessage's catch.
        String globalMsgId = message.split("\\|")[0];
        String msgSendType = message.split("\\|")[1];
        MsgStatus msgStatus = new MsgStatus(globalMsgId, Integer.parseInt(msgSendType));
        // In the background the stored message is updated directly through XUtil.modifyMsg. In the
        // foreground the status is broadcast as text so the open screen can update it.
        if (SytevioApplication.getInstance().isBackground) {// 后台
            XUtil.modifyMsg(globalMsgId, msgSendType);
        } else {// 前台
            Intent newIntent = new Intent("com.sytevio.wq.gobal.MESSAGE_STATUS_RECEIVED_ACTION");
            newIntent.putExtra("push_msg_status", msgStatus.toString());
            context.sendBroadcast(newIntent);
        }
    }

    /**
     * 更新代办
     *
     * @param msgType
     * @param message
     * @param ctx
     */
    private void getJoinComanyMessage(int msgType, String message, Context ctx) {

        // The body is parsed as an EnterpriseContact, and a ContactReason is built from the same
        // fields to record the review outcome.
        EnterpriseContact enterpriseContact = BaseData.fromString(EnterpriseContact.class, message);
        ContactReason contactReason = new ContactReason(enterpriseContact.getJoinReason(), enterpriseContact.getCoId(),
                enterpriseContact.getMid(), enterpriseContact.getStatus(), enterpriseContact.getSign(),
                enterpriseContact.getMobile(), enterpriseContact.getEmail(), enterpriseContact.getCity_name(),
                enterpriseContact.getSex(), enterpriseContact.getRefuseReason(), enterpriseContact.getId(),
                enterpriseContact.getAvatar(), enterpriseContact.getName(), null, null);
        // Review status mapping: CHECK_OK gives contact status 1 and reason 3, APPLAY_CANCEL gives
        // 0 and 5, CHECK_REFUSE gives 0 and 4. Any other status keeps contact status 1 and reason
        // 0.
        int status = 1;
        int reasonStatus = 0;
        if (enterpriseContact.getStatus().intValue() == EnumData.JoinCheckStatusEnum.CHECK_OK.value().intValue()) {
            status = 1;
            reasonStatus = 3;
        } else if (enterpriseContact.getStatus().intValue() == EnumData.JoinCheckStatusEnum.APPLAY_CANCEL.value().intValue()) {
            status = 0;
            reasonStatus = 5;
        } else if (enterpriseContact.getStatus().intValue() == EnumData.JoinCheckStatusEnum.CHECK_REFUSE.value().intValue()) {
            status = 0;
            reasonStatus = 4;
        }
        contactReason.setStatus(reasonStatus);
        // The reason row is stored only when it has an id.
        if (StrUtil.notEmptyOrNull(contactReason.getId())) {
            SytevioApplication.getInstance().getDbUtil().save(contactReason);
        }
        enterpriseContact.setStatus(status);
        LoginUserData loginUser = SytevioApplication.getInstance().getLoginUser();
        // The company list is refreshed asynchronously on every review push, whatever the outcome.
        findMyEnterprises();
        // 加入企业通过不用增量更新，直接拉取全量联系人
        if (enterpriseContact != null && enterpriseContact.getStatus() == 1) {
            // A user whose joinStatus is "2" becomes "1" and the full contact list is downloaded.
            // Otherwise an approved join only writes a message-centre row.
            if (loginUser != null && loginUser.getJoinStatus().equals("2")) {
                loginUser.setJoinStatus("1");
                SytevioApplication.getInstance().setLoginUser(loginUser);
                ContactUtil.getFullContacts(ctx);
            } else {
                MsgCenterProgress(msgType, message);
            }
        }
        // The contact key is "mid|coId" using the push's company, e.g. mid "u1" and msgCoId "c9"
        // give "u1|c9"; the save happens for every outcome, including refusals.
        enterpriseContact.setContact_id(enterpriseContact.getMid() + "|" + msgCoId);
        SytevioApplication.getInstance().getDbUtil().save(enterpriseContact);
        // type 0 lets bottomMsgInit show the summary notification when the warning asks for it.
        bottomMsgInit(ctx, 0, msgCoId);
    }

    /**
     * Asks the server for all of the user's companies. Only a successful, non-empty result
     * replaces the in-memory list and the preference string; an empty or failed result keeps what
     * was there.
     */
    private void findMyEnterprises() {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.FIND_ALL_CO_INFO.order());
        UserService.getDataFromServer(false, serviceParams, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                    List<CompanyInfoData> list = result.getDataArray(CompanyInfoData.class);
                    if (StrUtil.listNotNull(list)) {
                        SytevioApplication.getInstance().setCoInfos(list);
                        StatedPerference.setCoInfos(list.toString());
                    }
                }
            }
        });
    }

    /**
     * Acknowledges arrival with the global id as sendNo and bData "2"; the response is not
     * inspected.
     */
    private void reporteMsgArrived(String send_no) {
        ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.REPORTE_MSG_ARRIVED.order());
        serviceParams.put("sendNo", send_no);
        serviceParams.put("bData", "2");
        UserService.getDataFromServer(false, serviceParams, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                if (result.isSuccess()) {
                }
            }
        });
    }

    /**
     * @param context
     * @param itype
     * @param message
     */
    private void getApplyContact(Context context, int itype, String message) {
        // A join notice is stored as already read (readed 1) under the push's company.
        EnterpriseContact contact = BaseData.fromString(EnterpriseContact.class, message);
        contact.setReaded(1);
        contact.setgCoId(msgCoId);
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        // Unlike getJoinComanyMessage, the key here uses the contact's own coId, not msgCoId.
        contact.setContact_id(contact.getMid() + "|" + contact.getCoId());
        dbUtil.save(contact);
        // The same body is then turned into a message-centre row and the bottom badge or
        // notification is refreshed.
        MsgCenterProgress(itype, message);
        bottomMsgInit(context, 0, msgCoId);
    }

    /**
     * 信息类型，发一步给 Main 主界面
     *
     * @param context
     * @param message
     * @param extras
     * @param title
     * @param mid
     * @param newIntent
     */
    private void getTalkMessage(Context context, String message, String extras, String title, String mid, Intent newIntent) {
        // The body is a MsgData. Its company is msgCoId when present, otherwise the app's current
        // main company.
        MsgData tempMsg = MsgData.fromString(MsgData.class, message);
        if (StrUtil.notEmptyOrNull(msgCoId)) {
            tempMsg.setgCoId(msgCoId);
        } else {
            tempMsg.setgCoId(SytevioApplication.getgMCoId());
        }
        // In the foreground, for the current company or for no company, nothing is saved here. The
        // raw body, title, extras and global id are broadcast for the open chat screen to handle.
        if (!SytevioApplication.getInstance().isBackground && (StrUtil.isEmptyOrNull(msgCoId) || msgCoId.equals(SytevioApplication.getgMCoId()))) {// 前台
            Intent msgIntent = new Intent("com.sytevio.wq.gobal.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            msgIntent.putExtra("title", title);
            msgIntent.putExtra("extras", extras);
            msgIntent.putExtra("key_globalmsgid", gmsgId);
            context.sendBroadcast(msgIntent);
        } else {

            // Background pushes and pushes for another company are stored here instead.
            if (tempMsg != null) {
                // who is set to "1" on every message stored by this path.
                tempMsg.setWho("1");
                MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

                // warnType 0 stores the message with readed 0. Any other warnType, or warning text
                // that does not parse, stores readed 1.
                if (warnData != null) {
                    if (warnData.getWarnType() == 0) {
                        tempMsg.setReaded(0);
                    } else {
                        tempMsg.setReaded(1);
                    }
                } else {
                    tempMsg.setReaded(1);
                }
                tempMsg.setGlobalMsgId(gmsgId);
                // 更新曾聊列表
                talkList = new TalkListData();
                talkList.setBusiness_id(tempMsg.getFriend_id()); // 用户id代替业务id，曾聊出现还是要靠消息接收
                talkList.setTitle(tempMsg.getTitle());
                talkList.setAvatar(tempMsg.getPic());
                talkList.setType(EnumData.RequestType.TALK.order());
                talkList.setBusiness_type(EnumDataTwo.MsgBusinessType.TALK.value());
                talkList.setTime(TimeUtils.getLongTime());
                // The row's company follows the same choice as the message: msgCoId, else the main
                // company.
                if (StrUtil.notEmptyOrNull(msgCoId)) {
                    talkList.setgCoId(msgCoId);
                } else {
                    talkList.setgCoId(SytevioApplication.getgMCoId());
                }
                // An image message shows "[图片]" on the talk list instead of the content.
                if (tempMsg.getType() == EnumData.MsgTypeEnum.IMAGE.value()) {// 图片消息
                    talkList.setContent("[图片]");
                } else {
                    talkList.setContent(tempMsg.getContent());
                }
                // The chat-list row is written before the message itself.
                XUtil.upadteTalkList(talkList);
                // 保存消息到Msg消息中
                SytevioApplication.getInstance().getDbUtil().saveMsgN(tempMsg,tempMsg.getSendNo(),msgCoId);
                // 前台后台都发广播，界面刷新消息
                context.sendBroadcast(newIntent);

                // Only in the background is the user notified. The current company gets a talk
                // notification, any other company the bottom summary. A foreground push for
                // another company only gets the broadcast.
                if (SytevioApplication.getInstance().isBackground) {
                    if (StrUtil.notEmptyOrNull(msgCoId) && msgCoId.equals(SytevioApplication.getgMCoId()))
                        NotificationHelper.talkNotification(context, tempMsg, warnData);
                    else
                        bottomMsgInit(context, 0, msgCoId);
                }
            }
        }
    }

    /**
     * 消息处理
     *
     * @param context
     * @param msgType
     * @param message
     * @param warn
     */
    @Override
    public void MsgProgress(Context context, int msgType, String message, String warn) {
        PushType pushType;
        // Project-member types are collapsed to PROJECT_EDIT so that its entity class and change
        // type are used.
        if (XUtil.isProjectMan(msgType)) {
            pushType = PushType.PROJECT_EDIT;
        } else {
            pushType = PushType.valueOf(msgType);
        }
        SytevioDbUtil tmpDb = SytevioApplication.getInstance().getDbUtil();
        try {
            // An empty body or a type without an entity class ends handling here.
            if (StrUtil.isEmptyOrNull(message)) {
                return;
            }
            if (pushType.cls() == null) {
                return;
            }
        } catch (Exception e) {
            // If these checks throw, the type and body are reported to MobclickAgent and
            // processing continues below.
            String errorInfo = "!!!!msgType = "+msgType + " message =" + message;
            MobclickAgent.reportError(UtilApplication.ctx, "reportError-"+errorInfo);
        }
        // The body is parsed into the entity class that the PushType names, so its runtime type
        // drives the instanceof checks below.
        BaseData baseData = (BaseData) BaseData.fromString(pushType.cls(), message);
        MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);
        // warnType 1 means the message center changed, so an entry is always written before the
        // item itself is handled (RefreshUtil, as MsgReceiver does).
        if (warnData.getWarnType() == 1) { // 消息中心有改动，必保存
            // the message centre entry and the talk list rows with their business types
            RefreshUtil.refreshData(msgCoId, gmsgId, msgType, warn, message);
        }
        // The entity's read flag is set to the raw warnType, 0 or 1, before it is saved.
        baseData.setReaded(warnData.getWarnType());
        if (pushType != null) {
            // The PushType's change type picks the path: new items are saved, modified items go to
            // getModifyMessage, deleted items to getDeleteMessage.
            if (pushType.type()==ModifyEnum.ITEM_NEW.order()) {
                if (baseData != null) {
                    if (pushType.order() == PushType.REPLY_DISCUSS.order()) {
                        // Discussion replies use the save overload with false; other new items use
                        // the single-argument save.
                        tmpDb.save(baseData, false);
                    } else if (pushType.order() == PushType.PUBLISH_NOTICE.order()) {
                        // A notice is stamped with the global id as sendNo. The NOTICE_<coId> chat
                        // row is updated only if it already exists and the notice has a title.
                        NoticeData noticeData = (NoticeData) baseData;
                        noticeData.setSendNo(gmsgId);
                        tmpDb.save(noticeData);
                        // 更新公吿通知
                        TalkListData notice = tmpDb.findByWhere(TalkListData.class,
                                "business_id =" + sqlValue("NOTICE_" + msgCoId));
                        if (notice != null) {
                            if (StrUtil.notEmptyOrNull(noticeData.getTitle())) {
                                XUtil.upadteTalkList("NOTICE_" + msgCoId, noticeData.getTitle(),
                                        msgCoId, noticeData.getGmtCreate());
                            }
                        }
                    } else if (baseData instanceof RedPacketRefundMsg) {
                        // 钱包通知 (as MsgReceiver keeps them): 1 refund, 2 withdrawal started, 3 arrived;
                        // 企信's 我的钱包 row shows the last one
                        RedPacketRefundMsg hbMsg = (RedPacketRefundMsg) baseData;
                        // HB_MSG maps to 1, NOTIFI_HB_CASH_REMOVE to 2, and any other push parsed
                        // as RedPacketRefundMsg to 3; cDate is the arrival time.
                        hbMsg.setType(pushType == PushType.HB_MSG ? 1 : pushType == PushType.NOTIFI_HB_CASH_REMOVE ? 2 : 3);
                        hbMsg.setcDate(System.currentTimeMillis());
                        tmpDb.save(hbMsg);
                        // This row carries only the wallet business type and the warning text,
                        // handed to BaseUtils.upadteTalkListOne.
                        TalkListData hbRow = new TalkListData();
                        hbRow.setBusiness_type(EnumDataTwo.MsgBusinessType.HB_MSG.value());
                        hbRow.setContent(warnData.getWarn());
                        BaseUtils.upadteTalkListOne(hbRow);
                    } else {
                        tmpDb.save(baseData);
                    }
                }
            } else if (pushType.type()==ModifyEnum.ITEM_MODIFY.order()) {
                // 改动的消息
                getModifyMessage(tmpDb, baseData);
            } else if (pushType.type()==ModifyEnum.ITEM_DELETE.order()) {
                // 删除的消息
                getDeleteMessage(msgType, tmpDb, baseData);
            }
            // Member or department changes mark contacts for refresh and save the contact under
            // the "mid|coId" key.
            if (msgType == EnumData.PushType.MEMBER_MODIFY.order()
                    || msgType==PushType.DEPARTMENT_CONTACT_UPDATE.order()) {
                SytevioApplication.getInstance().getWantToRefreshMap()
                        .put(WorkEnum.WorkChangeTypeEnums.CONTACT.description(), 1);
                tmpContact = (EnterpriseContact) baseData;
                tmpContact.setContact_id(tmpContact.getMid() + "|" + tmpContact.getCoId());
                SytevioApplication.getInstance().getDbUtil().save(tmpContact);
                // 清缓存
                if (tmpContact != null) {
                    // The contact cache is keyed by mid plus the main company id, e.g. "u1" and
                    // "c9" give "u1c9". The old entry is removed and the new one put in.
                    EnterpriseContact contact = (EnterpriseContact) SytevioApplication.getInstance().getContactCache()
                            .get(tmpContact.getMid() + SytevioApplication.getgMCoId());
                    // When the changed member is the logged-in user, the in-memory user's logo
                    // follows the new avatar.
                    if (SytevioApplication.getInstance().getLoginUser().getMid().equals(tmpContact.getMid())) {
                        SytevioApplication.getInstance().getLoginUser().setmLogo(tmpContact.getAvatar());
                    }
                    if (contact != null) {
                        // A cached bitmap under the member's mid is cleared only when the member
                        // was already in the contact cache.
                        SytevioApplication.getInstance().getBitmapUtil().clearCache(contact.getMid());
                    }
                    SytevioApplication.getInstance().getContactCache()
                            .remove(tmpContact.getMid() + SytevioApplication.getgMCoId());
                    SytevioApplication.getInstance().getContactCache()
                            .put(tmpContact.getMid() + SytevioApplication.getgMCoId(), tmpContact);
                }
            }
        }
        if (warnData != null) {
            // warnType 0 marks the item as unread. Weibo items flag their category readed=1;
            // tasks, discussions and published or CC-published projects add a red dot for the
            // company.
            if (warnData.getWarnType() == 0) {
                if (baseData instanceof WeBoData) {
                    WeBoData weBoData = (WeBoData) baseData;
                    tmpDb.updateWhere(WeBoCategoryData.class, "readed=1", "cId=" + sqlValue(weBoData.getClId()));
                }
                if (baseData instanceof TaskData) {
                    XUtil.insertRedDot(Integer.parseInt(EnumData.RedDotTypeEnum.TASK.value()), msgCoId);
                }
                if (baseData instanceof DiscussData) {
                    XUtil.insertRedDot(Integer.parseInt(EnumData.RedDotTypeEnum.DISCUSS.value()), msgCoId);
                }
                if (baseData instanceof ProjectData) {
                    if (msgType == EnumData.PushType.PROJECT_PUBLISH.order()) {
                        XUtil.insertRedDot(Integer.parseInt(EnumData.RedDotTypeEnum.PROJECT.value()), msgCoId);
                    } else if (msgType == PushType.CC_PROJECT_PUBLISH.order()) {
                        XUtil.insertRedDot(Integer.parseInt(EnumData.RedDotTypeEnum.CCPROJECT.value()), msgCoId);
                    }
                }
            }
        }
        // These entity types get a talk notification or the bottom summary; every other type falls
        // back to tipMsg.
        if (baseData instanceof WeBoData || baseData instanceof MsgData || baseData instanceof TaskData
                || baseData instanceof TaskProgress || baseData instanceof DiscussData
                || baseData instanceof DiscussProgress || baseData instanceof CompanyInfoData
                || baseData instanceof ProjectProgress || baseData instanceof OutMsgData) {
            // Discussion replies notify only while the discussion screen is in the background;
            // otherwise nothing is shown for them.
            if (baseData instanceof DiscussProgress) {
                if (SytevioApplication.getInstance().isDiscussIsBackground()) {
                    if (baseData instanceof MsgData || baseData instanceof DiscussProgress) {
                        if (StrUtil.notEmptyOrNull(msgCoId) && msgCoId.equals(SytevioApplication.getgMCoId()))
                            NotificationHelper.talkNotification(context, baseData, warnData);
                        else
                            bottomMsgInit(context, 0, msgCoId);
                    } else {
                        bottomMsgInit(context, 0, msgCoId);
                    }
                }
            } else {
                // Here MsgData gets a talk notification for the current company, and all other
                // listed types get the bottom summary.
                if (baseData instanceof MsgData || baseData instanceof DiscussProgress) {
                    if (StrUtil.notEmptyOrNull(msgCoId) && msgCoId.equals(SytevioApplication.getgMCoId()))
                        NotificationHelper.talkNotification(context, baseData, warnData);
                    else
                        bottomMsgInit(context, 0, msgCoId);
                } else {
                    bottomMsgInit(context, 0, msgCoId);
                }
            }
        } else {
            tipMsg(context, warnData);
        }
    }

    /**
     * 该消息类型是否有系统消息
     *
     * @param context
     * @param warnData
     */
    private void tipMsg(Context context, MsgWarnData warnData) {
        // A tip is shown only when the warning text is non-empty and warnType equals the VOICE
        // value.
        if (warnData != null) {
            if (StrUtil.notEmptyOrNull(warnData.getWarn())
                    && warnData.getWarnType().intValue() == EnumData.VoiceTypeEnum.VOICE.value().intValue()) {// 语音类型提示，震动+声音

                // Sound is on unless voiceType is explicitly SILENCE; a null voiceType keeps the
                // ring.
                boolean bRing = true;

                if (warnData != null) {
                    if (warnData.getVoiceType() != null
                            && warnData.getVoiceType().intValue() == EnumData.VoiceTypeEnum.SILENCE.value().intValue()) {
                        bRing = false;
                    }
                }
                NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // Local re-sends never raise this notification.
                if (!bLocal) {

                    NotificationHelper.showMessageNotification(context, bRing, nm,
                            context.getString(R.string.co_msg_receive_str), warnData.getWarn());
                }
            }
        }
    }

    /**
     * 消息中心数据保存
     *
     * @param msg_type
     * @param message
     */
    private void MsgCenterProgress(int msg_type, String message) {
        // Turns one push into a message-centre row (data) and, for work items, a chat-list row
        // (mData). Only the types listed below are handled; any other type does nothing.
        PushType pushType;
        if (XUtil.isProjectMan(msg_type)) {
            pushType = PushType.PROJECT_EDIT;
        } else {
            pushType = PushType.valueOf(msg_type);
        }
        final SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        // The body and warning are parsed again here, so this method only relies on warn and
        // gmsgId from the current GetMessage call.
        BaseData baseData = (BaseData) BaseData.fromString(pushType.cls(), message);
        MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);

        if (msg_type == PushType.DISCUSS_APPLY_FOR.order()
                || msg_type == PushType.DISCUSS_APPLY_FOR_RESULT.order() || msg_type == PushType.WEBO_ADD.order()
                || msg_type == PushType.WEBO_REPLY.order() || msg_type == PushType.PUBLISH_TASK.order()
                || msg_type == PushType.MODIFY_TASK.order() || msg_type == PushType.DELETE_TASK.order()
                || msg_type == PushType.ADD_TASK_MAN.order() || msg_type == PushType.TASK_COMPLETE.order()
                || msg_type == PushType.TASK_RESTART.order() || msg_type == PushType.ADD_TASK_PROGRESS.order()
                || msg_type == PushType.PUBLISH_DISCUSS.order() || msg_type == PushType.DISCUSS_ADD_MEM.order()
                || msg_type == PushType.DISCUSS_DELETE_MEM.order() || msg_type == PushType.EDIT_DISCUSS.order()
                || msg_type == PushType.DEL_DISCUSS.order() || msg_type == PushType.FINISH_DISCUSS.order()
                || msg_type == PushType.RESTART_DISCUSS.order() || msg_type == PushType.REPLY_DISCUSS.order()
                || msg_type == PushType.PROJECT_MAN_ADD.order()
                || msg_type == PushType.PROJECT_MAN_DELETE.order()
                || msg_type == PushType.PROJECT_MAN_TRANSFER.order()
                || msg_type == PushType.PROJECT_PUBLISH.order() || msg_type == PushType.PROJECT_EDIT.order()
                || msg_type == PushType.PROJECT_RESTART.order() || msg_type == PushType.PROJECT_FINISH.order()
                || msg_type == PushType.PROJECT_DELETE.order() || msg_type == PushType.PROJECT_REPLY.order()
                || msg_type == PushType.CC_PROJECT_PUBLISH.order()
                || msg_type == PushType.CC_PROJECT_EDIT.order() || msg_type == PushType.CC_PROJECT_DELETE.order()
                || msg_type == PushType.CC_PROJECT_FINISH.order() || msg_type == PushType.CC_PROJECT_RESTART.order()
                || msg_type == PushType.CC_PROJECT_MAN_ADD.order() || msg_type == PushType.CC_PROJECT_MAN_DELETE.order()
                || msg_type == PushType.CC_PROJECT_MAN_TRANSFER.order()
                || msg_type == PushType.CC_PROJECT_REPLY.order() || msg_type == PushType.JOIN_COMPANY_CHECK.order()
                || msg_type == PushType.JOIN_COMPANY.order()
                || msg_type == PushType.PUBLISH_OUT_NOTIFY.order()) {
            MsgCenterData data = new MsgCenterData();
            TalkListData mData = new TalkListData();
            try {
                // sendNo is the global id as an int; a non-numeric id is logged and the row is
                // still built without it.
                data.setSendNo(Integer.parseInt(gmsgId));
            } catch (Exception e) {
                CheckedExceptionHandler.handleException(e);
            }
            if (StrUtil.notEmptyOrNull(msgCoId)) {
                data.setgCoId(msgCoId);
            }
            // Message-centre rows from this method always start with readed 1.
            data.setReaded(1);
            // Each entity type fills id, parent id (supId), author, content and time from its own
            // fields.
            if (baseData instanceof OutMsgData) {
                OutMsgData outMsgData = (OutMsgData) baseData;
                data.setId(gmsgId);
                data.setMid(outMsgData.getFromId());
                data.setContent(outMsgData.getContent());
                data.setSource(outMsgData.getTitle());
                data.setGmtCreate(TimeUtils.getTime());
                data.setItype(msg_type);
            } else if (baseData instanceof DiscussJoinData) {
                DiscussJoinData joinData = (DiscussJoinData) baseData;
                data.setId(joinData.getjId());
                data.setSupId(joinData.getdId());
                data.setMid(joinData.getMid());
                data.setContent(warnData.getWarn());
                data.setSupContent(joinData.getTitle());
                data.setGmtCreate(TimeUtils.getLongTime());
                data.setItype(msg_type);
            } else if (baseData instanceof WeBoData) {
                WeBoData weBoData = (WeBoData) baseData;
                data.setId(weBoData.getMsgId());
                data.setSupId(weBoData.getMsgId());
                data.setMid(weBoData.getMid());
                data.setContent(warnData.getWarn());
                data.setSupContent(weBoData.getContent());
                data.setFiles(weBoData.getFiles());
                data.setGmtCreate(weBoData.getGmtCreate());
                data.setItype(msg_type);
                data.setcId(weBoData.getClId());
            } else if (baseData instanceof WeBoReplysData) {// 可能，这个时候本地是没有欧泊的
                final WeBoReplysData replysData = (WeBoReplysData) baseData;
                // A one-element array lets the background thread assign the fetched post.
                final WeBoData[] weBoData = {dbUtil.findById(replysData.getMsgId(), WeBoData.class)};
                if (weBoData[0] == null) {// 从网络下载网博信息再次保存
                    // The thread fetches and saves the post, but this method does not wait. Unless
                    // the post was already stored, the row below gets only the reply's msgId as
                    // supId.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_DETAILS.order());
                            params.put("msId", replysData.getMsgId());
                            weBoData[0] = UserService.getSyncInfo(params).getDataObject(WeBoData.class);
                            dbUtil.save(weBoData[0]);
                        }
                    }).start();
                }

                if (replysData != null) {
                    if (weBoData[0] != null) {
                        data.setSupId(weBoData[0].getMsgId());
                        if (StrUtil.notEmptyOrNull(weBoData[0].getClId())) {
                            data.setcId(weBoData[0].getClId());
                        }
                        // A pics value of "[]" means no pictures, so no parent icon is set.
                        if (!"[]".equals(weBoData[0].getPics())) {
                            data.setSupIcon(weBoData[0].getPics());
                        }
                        data.setSupContent(weBoData[0].getContent());
                    } else {// 没有网博信息，只有网博Id
                        data.setSupId(replysData.getMsgId());
                    }
                }
                data.setId(replysData.getReplyId());
                data.setMid(replysData.getMid());
                data.setContent(replysData.getContent());
                data.setFiles(replysData.getFiles());
                data.setGmtCreate(replysData.getGmtCreate());
                data.setItype(msg_type);
            } else if (baseData instanceof TaskData) {
                TaskData taskData = (TaskData) baseData;
                // For tasks both id and supId are the task id, and the content is the warning text
                // rather than the task body.
                data.setId(taskData.getTkId());
                data.setSupId(taskData.getTkId());
                data.setMid(taskData.getMdId());
                data.setContent(warnData.getWarn());
                data.setSupContent(taskData.getTitle());
                data.setFiles("[]");
                data.setGmtCreate(taskData.getMdDate());
                data.setItype(msg_type);

                mData.setType(msg_type);
                mData.setBusiness_id(taskData.getTkId());
                mData.setContent(warnData.getWarn());
                mData.setTime(taskData.getMdDate());
                mData.setTitle(taskData.getTitle());
                mData.setAvatar(taskData.getPrinId());
            } else if (baseData instanceof TaskProgress) {
                TaskProgress progress = (TaskProgress) baseData;
                // A progress row takes its parent icon and title from the stored task. If the task
                // is missing, only the task id is kept as supId.
                TaskData taskData = dbUtil.findById(progress.getTkId(), TaskData.class);
                if (progress != null) {
                    if (taskData != null) { // 可能不存在，或者被删除了

                        data.setSupId(taskData.getTkId());
                        if (!"[]".equals(taskData.getPics())) {
                            data.setSupIcon(taskData.getPics());
                        }
                        data.setSupContent(taskData.getTitle());
                    } else {// 没有获得新的数据。手动保存
                        data.setSupId(progress.getTkId());
                    }
                }
                data.setId(progress.getRpId());
                data.setMid(progress.getMid());
                data.setContent(progress.getContent());
                data.setFiles(progress.getFiles());
                data.setGmtCreate(String.valueOf(progress.getcDate()));
                data.setItype(msg_type);

                mData.setType(msg_type);
                mData.setMid(progress.getMid());
                mData.setBusiness_id(progress.getTkId());
                mData.setContent(progress.getContent());
                mData.setTime(String.valueOf(progress.getcDate()));
            } else if (baseData instanceof DiscussData) {
                DiscussData discussData = (DiscussData) baseData;
                // Adding or removing members clears the combined avatar cached under "mutil:" plus
                // the discussion id.
                if (msg_type == PushType.DISCUSS_ADD_MEM.order()
                        || msg_type == PushType.DISCUSS_DELETE_MEM.order()) {
                    // 删除缓存图片
                    SytevioApplication.getInstance().getBitmapUtil().clearCache("mutil:" + discussData.getdId());
                }
                data.setId(discussData.getdId());
                data.setSupId(discussData.getdId());
                String tmptitle=DiscussHandle.getDiscussTitle(discussData);
                data.setSupContent(tmptitle);
                data.setMid(discussData.getMdId());
                data.setContent(warnData.getWarn());
                data.setFiles("[]");
                data.setGmtCreate(discussData.getMdDate());
                data.setItype(msg_type);

                mData.setType(msg_type);
                mData.setBusiness_id(discussData.getdId());
                mData.setContent(warnData.getWarn());
                mData.setTime(discussData.getMdDate());
                if(StrUtil.notEmptyOrNull(tmptitle)){
                    mData.setTitle(tmptitle);
                }
                // The chat row's avatar is the member id list when present, otherwise the
                // principal's id.
                if (StrUtil.notEmptyOrNull(discussData.getManIds())) {
                    mData.setAvatar(discussData.getManIds().toString());
                } else {
                    mData.setAvatar(discussData.getPrinId());
                }
            } else if (baseData instanceof DiscussProgress) {
                DiscussProgress progress = (DiscussProgress) baseData;
                // The parent discussion is read from the database; if it is missing, supId falls
                // back to the progress's dId.
                DiscussData discussData = dbUtil.findById(progress.getdId(), DiscussData.class);
                if (progress != null) {
                    if (discussData != null) { // 可能不存在，或者被删除了

                        data.setSupId(discussData.getdId());
                        if (!"[]".equals(discussData.getPics())) {
                            data.setSupIcon(discussData.getPics());
                        }
                        // Several members (a comma in manIds) use the member list as avatar; a
                        // single member or none uses cId.
                        if (StrUtil.isEmptyOrNull(discussData.getManIds())
                                || !discussData.getManIds().contains(",")) {
                            mData.setAvatar(discussData.getcId());
                        } else {
                            mData.setAvatar(discussData.getManIds());
                        }
                        mData.setTitle(DiscussHandle.getDiscussTitle(discussData));
                    } else {// 没有获得新的数据。手动保存
                        data.setSupId(progress.getdId());
                    }
                }
                data.setId(progress.getRpId());
                data.setMid(progress.getMid());
                data.setContent(progress.getContent());
                data.setFiles(progress.getFiles());
                data.setGmtCreate(String.valueOf(progress.getcDate()));
                data.setItype(msg_type);
                mData.setType(msg_type);
                mData.setMid(progress.getMid());
                mData.setBusiness_id(progress.getdId());
                mData.setTime(String.valueOf(progress.getcDate()));
                // When the reply has an attachment and no text, a tag is appended, so "" becomes
                // "[图片]" for a picture. A location always adds "[位置]", so "hi" becomes "hi[位置]".
                String _content = data.getContent();
                if (progress.getAttachType() != AttachType.NONE.value()
                        && StrUtil.isEmptyOrNull(data.getContent())) {
                    if (progress.getAttachType() == AttachType.PICTURE.value()) {
                        _content += "[图片]";
                    } else if (progress.getAttachType() == AttachType.VOICE.value()) {
                        _content += "[语音]";
                    } else if (progress.getAttachType() == AttachType.VIDEO.value()) {
                        _content += "[视频]";
                    } else if (progress.getAttachType() == AttachType.FILE.value()) {
                        _content += "[文件]";
                    }
                }
                if (StrUtil.notEmptyOrNull(progress.getLocusContent())) {
                    _content += "[位置]";
                }
                mData.setContent(_content);
            } else if (baseData instanceof EnterpriseContact) {
                EnterpriseContact contact = (EnterpriseContact) baseData;
                // Contact rows have no own id: supId is "0" and id is empty, which the save check
                // below lets through for EnterpriseContact only.
                data.setSupId("0");
                data.setSupIcon("");
                data.setSupContent(contact.getName());
                data.setId("");
                data.setMid(contact.getMid());
                // 增加联系人时
                if (msg_type == EnumData.PushType.JOIN_COMPANY.order()) {
                    data.setContent(warnData.getWarn());
                } else if (msg_type == EnumData.PushType.JOIN_COMPANY_CHECK.order()) {// 消息中心显示加入企业推送
                    // A join-review push shows a welcome line built from the contact's name.
                    data.setContent("欢迎\"" + contact.getName() + "\"加入企业");
                }
                data.setFiles("[]");
                data.setGmtCreate(TimeUtils.getLongTime());
                data.setItype(msg_type);
            } else if (baseData instanceof ProjectData) {
                // For projects the project id fills id, cId and supId; cId is what the message
                // centre passes on when the entry is opened.
                ProjectData projectData = (ProjectData) baseData;
                data.setId(projectData.getProjectId());
                data.setcId(projectData.getProjectId());
                data.setSupId(projectData.getProjectId());
                data.setSupContent(projectData.getProjectTitle());
                data.setContent(warnData.getWarn());
                data.setMid(projectData.getMdId());
                data.setContent(warnData.getWarn());
                data.setFiles("[]");
                data.setGmtCreate(projectData.getMdDate());
                data.setItype(msg_type);
                mData.setType(msg_type);
                mData.setBusiness_id(projectData.getProjectId());
                mData.setContent(warnData.getWarn());
                mData.setTime(projectData.getMdDate());
                mData.setTitle(projectData.getProjectTitle());
                mData.setAvatar(projectData.getPrinId());
            } else if (baseData instanceof CCProjectData) {
                CCProjectData projectData = (CCProjectData) baseData;
                data.setId(projectData.getProjectId());
                data.setcId(projectData.getProjectId());
                data.setSupId(projectData.getProjectId());
                data.setSupContent(projectData.getProjectTitle());
                data.setContent(warnData.getWarn());
                data.setMid(projectData.getMdId());
                data.setContent(warnData.getWarn());
                data.setFiles("[]");
                data.setGmtCreate(projectData.getMdDate());
                data.setItype(msg_type);
                mData.setType(msg_type);
                mData.setBusiness_id(projectData.getProjectId());
                mData.setContent(warnData.getWarn());
                mData.setTime(projectData.getMdDate());
                mData.setTitle(projectData.getProjectTitle());
                mData.setAvatar(projectData.getPrinId());
            } else if (baseData instanceof ProjectProgress) {
                ProjectProgress progress = (ProjectProgress) baseData;
                // Both the project and the CC project with this id are looked up; the reply type
                // decides which is used.
                ProjectData projectData = dbUtil.findById(progress.getPjId(), ProjectData.class);
                CCProjectData ccprojectData = dbUtil.findById(progress.getPjId(), CCProjectData.class);

                if (msg_type == PushType.PROJECT_REPLY.order()) {
                    if (progress != null) {
                        if (projectData != null) {
                            data.setSupId(projectData.getProjectId());
                            // 消息中心点进去，从msgcenterdata中获取，传递的参数是cId
                            data.setcId(projectData.getProjectId());
                        } else {
                            data.setSupId(progress.getPjId());
                            data.setcId(progress.getPjId());
                        }
                    }
                } else if (msg_type == PushType.CC_PROJECT_REPLY.order()) {
                    if (progress != null) {
                        if (ccprojectData != null) {
                            data.setSupId(ccprojectData.getProjectId());
                            // 消息中心点进去，从msgcenterdata中获取，传递的参数是cId
                            data.setcId(ccprojectData.getProjectId());
                        } else {
                            data.setSupId(progress.getPjId());
                            data.setcId(progress.getPjId());
                        }
                    }
                }

                // The row id is prId when present, otherwise rpId.
                if (StrUtil.notEmptyOrNull(progress.getPrId())) {
                    data.setId(progress.getPrId());
                } else {
                    data.setId(progress.getRpId());
                }

                data.setMid(progress.getMid());
                data.setContent(progress.getContent());
                data.setFiles(progress.getFiles());
                data.setGmtCreate(String.valueOf(progress.getcDate()));
                data.setItype(msg_type);
                mData.setType(msg_type);
                mData.setMid(progress.getMid());
                mData.setBusiness_id(progress.getPjId());
                mData.setContent(progress.getContent());
                mData.setTime(String.valueOf(progress.getcDate()));
            }
            // Rows without an id are not saved, except contact rows.
            if (StrUtil.notEmptyOrNull(data.getId()) || baseData instanceof EnterpriseContact) {
                try {
                    // 判断该消息是否是已经保存过的消息,解析渠道如果有多个，可能导致重复保存
                    boolean bSaved = XUtil.msgBSaved(Integer.parseInt(gmsgId));
                    if (!bSaved) {
                        if (baseData instanceof DiscussData || baseData instanceof DiscussProgress
                                || baseData instanceof TaskData || baseData instanceof TaskProgress
                                || baseData instanceof ProjectData || baseData instanceof ProjectProgress | baseData instanceof ProjectProgress) {
                            // Work items update their chat row, except the two reply-deletion
                            // types. If the stored row lacks a title or avatar afterwards, details
                            // are fetched from the server.
                            if (mData.getType() != PushType.DEL_DISCUSSREPLY.order()
                                    && mData.getType() != PushType.DELETE_TASK_PROGRESS.order()) {

                                if (StrUtil.notEmptyOrNull(msgCoId)) {
                                    mData.setgCoId(msgCoId);
                                } else {
                                    mData.setgCoId(SytevioApplication.getgMCoId());
                                }
                                XUtil.upadteTalkList(mData);
                                // 曾聊数据不完整时，通过业务id从网络获取信息
                                TalkListData tmp = XUtil.findTalkListByBId(mData.getBusiness_id(), mData.getgCoId());
                                if (tmp != null) {
                                    if (StrUtil.isEmptyOrNull(tmp.getTitle())
                                            || StrUtil.isEmptyOrNull(tmp.getAvatar()))
                                        getDetailsInfo(mData.getBusiness_id(), mData.getType(), mData.getgCoId());
                                }
                            }
                        }
                        // 直接将消息保存到消息中心id 曾聊中
                        if (msg_type == PushType.WEBO_ADD.order() || msg_type == PushType.WEBO_REPLY.order()
                                || msg_type == PushType.JOIN_COMPANY_CHECK.order()
                                || msg_type == PushType.JOIN_COMPANY.order()
                                || msg_type == PushType.PUBLISH_OUT_NOTIFY.order()
                                || msg_type == PushType.DISCUSS_APPLY_FOR.order()
                                || msg_type == PushType.DISCUSS_APPLY_FOR_RESULT.order()) {
                            TalkListData msg_center = dbUtil.findByWhere(TalkListData.class,
                                    "business_id =" + sqlValue("MSG_CENTER_" + msgCoId));
                            if (msg_center != null) {
                                msg_center.setContent(data.getContent());
                                msg_center.setTime(TimeUtils.getLongTime());
                                dbUtil.update(msg_center);
                            }
                        }
                        // The message-centre row is saved last, after the chat rows, using the
                        // save overload with true.
                        dbUtil.save(data, true);
                    }
                } catch (Exception e) {
                    CheckedExceptionHandler.handleException(e);
                }

            }
        }
    }

    /**
     * 主界面消息列表处理
     *
     * @param mData
     */
    private void talkListProgress(TalkListData mData) {
        // Sets the company when known, then updates the chat row with this business id or creates
        // it.
        if (StrUtil.notEmptyOrNull(msgCoId)) {
            mData.setgCoId(msgCoId);
        }
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            TalkListData tmp = dbUtil
                    .findByWhere(TalkListData.class, "business_id = " + sqlValue(mData.getBusiness_id()));
            if (tmp != null) {
                // Only edit pushes (task, discussion, project) replace the stored title; other
                // pushes keep it.
                if (mData.getType() == EnumData.PushType.MODIFY_TASK.order()
                        || mData.getType() == PushType.EDIT_DISCUSS.order()
                        || mData.getType() == PushType.PROJECT_EDIT.order()) {
                    tmp.setTitle(mData.getTitle());
                }
                tmp.setContent(mData.getContent());
                tmp.setTime(mData.getTime());
                tmp.setType(mData.getType());
                tmp.setMid(mData.getMid());
                dbUtil.update(tmp);
            } else {
                // A new row is saved only when it has a business id, and its title and avatar are
                // then filled in by getDetailsInfo.
                if (StrUtil.notEmptyOrNull(mData.getBusiness_id())) {
                    dbUtil.save(mData, false);
                    getDetailsInfo(mData.getBusiness_id(), mData.getType(), mData.getgCoId());
                }
            }
        }
    }

    /**
     * 重新下载属于曾聊列表业务数据，进行保存
     *
     * @param _id
     */
    private void getDetailsInfo(final String _id, final int msgType, final String gCoId) {
        // Deleted items are not fetched.
        if (msgType != PushType.DELETE_TASK.order() && msgType != PushType.DEL_DISCUSS.order()
                && msgType != PushType.PROJECT_DELETE.order() && msgType != PushType.CC_PROJECT_DELETE.order()) {
            final SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
            if (dbUtil != null) {
                ServiceParams params = null;

                // The request type and id key follow the category: task uses tkId, discussion dId,
                // project and CC project pjId.
                if (XUtil.isTaskType(msgType)) {
                    params = new ServiceParams(EnumData.RequestType.GET_TASK_DETAIL.order(), gCoId);
                    params.put("tkId", _id);

                } else if (XUtil.isDiscussType(msgType)) {
                    params = new ServiceParams(EnumData.RequestType.DISCUSS_OFDETAILS.order(), gCoId);
                    params.put("dId", _id);
                } else if (XUtil.isProjectType(msgType)) {
                    params = new ServiceParams(EnumData.RequestType.PROJECT_DETAILS.order(), gCoId);
                    params.put("pjId", _id);
                } else if (XUtil.isCCProjectType(msgType)) {
                    params = new ServiceParams(EnumData.RequestType.CC_PROJECT_DETAILS.order(), gCoId);
                    params.put("pjId", _id);
                }
                UserService.getDataFromServer(false, params, new ServiceRequester(_id) {
                    @Override
                    public void onResult(ResultEx result) {
                        // The requester was built with _id, and the response is applied only when
                        // its id still matches.
                        if (getId().equals(_id)) {
                            if (result.isSuccess()) {
                                if (XUtil.isTaskType(msgType)) {
                                    TaskData taskData = result.getDataObject(TaskData.class);
                                    if (taskData != null) {
                                        // The chat row is found by business id and company, and
                                        // its title and avatar are taken from the fetched task.
                                        TalkListData tmp = XUtil.findTalkListByBId(_id, gCoId);
                                        if (tmp != null) {
                                            tmp.setTitle(taskData.getTitle());
                                            tmp.setAvatar(taskData.getPrinId());
                                        }
                                        dbUtil.update(tmp);
                                    }
                                } else if (XUtil.isDiscussType(msgType)) {
                                    DiscussData discussData = result.getDataObject(DiscussData.class);
                                    if (discussData != null) {
                                        TalkListData tmp = XUtil.findTalkListByBId(_id, gCoId);
                                        if (tmp != null) {
                                            // Avatar rule as in MsgCenterProgress: a
                                            // comma-separated member list becomes the avatar,
                                            // otherwise cId.
                                            if (StrUtil.isEmptyOrNull(discussData.getManIds())
                                                    || !discussData.getManIds().contains(",")) {
                                                tmp.setAvatar(discussData.getcId());
                                            } else {
                                                tmp.setAvatar(discussData.getManIds());
                                            }
                                            tmp.setTitle(DiscussHandle.getDiscussTitle(discussData));
                                        }
                                        dbUtil.update(tmp);
                                    }
                                } else if (XUtil.isProjectType(msgType)) {
                                    ProjectData projectData = result.getDataObject(ProjectData.class);
                                    if (projectData != null) {
                                        TalkListData tmp = XUtil.findTalkListByBId(_id, gCoId);
                                        if (tmp != null) {
                                            tmp.setTitle(projectData.getProjectTitle());
                                            tmp.setAvatar(projectData.getPrinId());
                                        }
                                        dbUtil.update(tmp);
                                    }
                                } else if (XUtil.isCCProjectType(msgType)) {
                                    CCProjectData projectData = result.getDataObject(CCProjectData.class);
                                    if (projectData != null) {
                                        TalkListData tmp = XUtil.findTalkListByBId(_id, gCoId);
                                        if (tmp != null) {
                                            tmp.setTitle(projectData.getProjectTitle());
                                            tmp.setAvatar(projectData.getPrinId());
                                        }
                                        dbUtil.update(tmp);
                                    }
                                }
                                // After any successful update, XUtil.pushChange is called with the
                                // application context.
                                XUtil.pushChange(SytevioApplication.ctx);
                            }
                        }
                    }

                    @Override
                    public void onError(Integer errCode) {
                    }
                });
            }
        }
    }

    /**
     * 删除信息
     *
     * @param tmpDb
     * @param baseData
     */
    private void getDeleteMessage(int msg_type, SytevioDbUtil tmpDb, BaseData baseData) {
        // Project and CC-project deletes remove the project plus message-centre rows whose id or
        // supId is the project id. The instanceof chain below runs as well.
        if (baseData != null) {
            if (msg_type == PushType.PROJECT_DELETE.order()) {
                ProjectData projectData = (ProjectData) baseData;
                tmpDb.deleteByWhere(ProjectData.class, "projectId=" + sqlValue(projectData.getProjectId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(projectData.getProjectId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(projectData.getProjectId()));
            } else if (msg_type == EnumData.PushType.CC_PROJECT_DELETE.order()) {
                CCProjectData ccProjectData = (CCProjectData) baseData;
                tmpDb.deleteByWhere(CCProjectData.class, "projectId=" + sqlValue(ccProjectData.getProjectId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(ccProjectData.getProjectId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(ccProjectData.getProjectId()));
            }
            // Deleting a post removes its replies and its message-centre rows. Deleting a reply
            // removes only its own message-centre row.
            if (baseData instanceof WeBoData) {
                WeBoData weBoData = (WeBoData) baseData;
                tmpDb.deleteByWhere(WeBoReplysData.class, "msgId=" + sqlValue(weBoData.getMsgId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(weBoData.getMsgId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(weBoData.getMsgId()));
            } else if (baseData instanceof WeBoReplysData) {
                WeBoReplysData replysData = (WeBoReplysData) baseData;
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(replysData.getReplyId()));
            } else if (baseData instanceof TaskData) {
                TaskData td = (TaskData) baseData;
                tmpDb.deleteByWhere(TaskProgress.class, "tkId=" + sqlValue(td.getTkId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(td.getTkId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(td.getTkId()));
            } else if (baseData instanceof TaskProgress) {
                TaskProgress progress = (TaskProgress) baseData;
                tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(progress.getRpId()));
            } else if (baseData instanceof DiscussData) {
                // Discussion pushes delete data only for DEL_DISCUSS; other delete types that
                // parse as DiscussData change nothing.
                if (msg_type == PushType.DEL_DISCUSS.order()) {
                    DiscussData discussData = (DiscussData) baseData;
                    tmpDb.deleteByWhere(DiscussData.class, "dId=" + sqlValue(discussData.getdId()));
                    tmpDb.deleteByWhere(MsgCenterData.class, "id=" + sqlValue(discussData.getdId()));
                    tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(discussData.getdId()));
                }
            } else if (baseData instanceof ProjectProgress) {
                // A project reply removes its progress row and message-centre rows whose supId is
                // the reply's rpId.
                ProjectProgress progress = (ProjectProgress) baseData;
                tmpDb.deleteByWhere(ProjectProgress.class, "rpId=" + sqlValue(progress.getRpId()));
                tmpDb.deleteByWhere(MsgCenterData.class, "supId=" + sqlValue(progress.getRpId()));
            }
        }
    }

    /**
     * 获得变化消息
     *
     * @param tmpDb
     * @param baseData
     */
    private void getModifyMessage(SytevioDbUtil tmpDb, BaseData baseData) {
        // 改动的消息
        if (baseData != null) {
            // Company changes update the in-memory user's name and logo only when the push is for
            // the current main company.
            if (baseData instanceof CompanyInfoData) {
                LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
                if (StrUtil.notEmptyOrNull(msgCoId) && userData != null && msgCoId.equals(SytevioApplication.gMCoId)) {
                    userData.setCoName(((CompanyInfoData) baseData).getCoName());
                    userData.setCoLogo(((CompanyInfoData) baseData).getCoLogo());
                }
            } else if (baseData instanceof EnterpriseContact) {
                // A changed contact is re-keyed under the push's company before saving.
                EnterpriseContact tmp = (EnterpriseContact) baseData;
                if (StrUtil.notEmptyOrNull(msgCoId)) {
                    tmp.setCoId(msgCoId);
                }
                tmp.setContact_id(tmp.getMid() + "|" + tmp.getCoId());
                tmpDb.save(tmp);
            } else if (baseData instanceof MsgData) {
                // A recall (DEL_TALKMSG) names the message by its server number (sendNo), under
                // which the phone stored it as globalMsgId; the stored row and the chat's row in
                // the chat list (as MsgReceiver's backTalkMessage) show the notice.
                MsgData back = (MsgData) baseData;
                // Every stored message whose globalMsgId equals the recalled sendNo is updated; if
                // none match, nothing changes.
                for (MsgData row : tmpDb.findAllByWhereN(MsgData.class, "globalMsgId = ?", new String[] { back.getSendNo() }, null)) {
                    row.setContent(back.getContent());
                    row.setType(back.getType());
                    tmpDb.update(row);
                    XUtil.upadteTalkList(row.getFriend_id(), back.getContent(), msgCoId, null);
                }
            } else {
                // Any other modified entity replaces its stored row through update.
                tmpDb.update(baseData);
            }
        }
    }

    /**
     * 获取我需要处理的信息（单位）
     *
     * @param coId
     */
    public Integer unreadMsgCount(String coId) {
        // Sums the count column of bottom_msg for one company; ifnull makes it 0 when there are no
        // rows. For example, rows 2 and 3 give 5.
        Integer count = 0;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            String sql = "SELECT ifnull(sum(count),0)  as count FROM bottom_msg WHERE gCoId  = " + sqlValue(coId);
            DbModel dbModel=dbUtil.findDbModelBySQL(sql);
            if (dbModel != null) {
                try {
                    // If reading the column fails, the error is logged and 0 is returned.
                    count=dbModel.getInt("count");
                } catch (Exception e) {
                    CheckedExceptionHandler.handleException(e);
                }
            }
        }
        return count;
    }

    /**
     * 将值转为带引号的SQL字符串字面量
     *
     * @param value
     */
    private static String sqlValue(Object value) {
        // String.valueOf turns null into the text "null". sqlEscapeString wraps the value in
        // single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 底部消息的初始化
     *
     * @param context
     */
    @Override
    public void bottomMsgInit(Context context, int type, String coId) {
        // Local re-sends produce neither the notification nor the BOTTOM_MSG_CHANGE broadcast.
        if (!bLocal) {
            MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, warn);
            boolean bRing = true;
            if (warnData != null) {
                if (warnData.getVoiceType() != null
                        && warnData.getVoiceType().intValue() == EnumData.VoiceTypeEnum.SILENCE.value().intValue()) {
                    bRing = false;
                }
            }
            // The count shown comes from XUtil.mcCount at the moment of the push.
            Integer mcCount = XUtil.mcCount();
            NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // The summary appears only for type 0 with non-empty warning text and warnType 1. A
            // count of 4 shows "(您有4条新消息)"; a count of 0 or less still shows 1.
            if (type == 0 && StrUtil.notEmptyOrNull(warnData.getWarn()) && warnData.getWarnType() == 1) {//显示到底部的右侧，仅仅是加了一个提示，1是显示
                String tipStr = context.getString(R.string.co_remind_str);
                if (mcCount > 0) {
                    NotificationHelper.showMessageNotification(context,
                            bRing, nm, tipStr + ":(您有" + mcCount + "条新消息)", warnData.getWarn());
                } else {
                    NotificationHelper.showMessageNotification(context,
                            bRing, nm, tipStr + ":(您有1条新消息)", warnData.getWarn());
                }
            }
            // The badge-change broadcast is sent after the optional notification so listeners can
            // refresh the bottom counts.
            Intent msgIntent = new Intent("com.sytevio.wq.gobal.BOTTOM_MSG_CHANGE");
            if (!bLocal) {
                context.sendBroadcast(msgIntent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are printed and swallowed so a bad broadcast cannot crash the receiver.
        try {
            messageReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void messageReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The action code in the extras selects the work. Pass-through messages (10001) first
        // initialise the database and user when nobody is logged in.
        switch (bundle.getInt("action")) {
            case 10001: // 透传消息
                LoginUserData loginInfo = SytevioApplication.getInstance().getLoginUser();
                if (loginInfo != null) {
                    GetMessage(context, bundle);
                } else {
                    XUtil.initDbAndUser();
                    GetMessage(context, bundle);
                }
                break;

            // A new push client id is reported to the server as mFlag with the IGETUI push type.
            // This only happens with a logged-in user that has a mid, and the response is ignored.
            case 10002: // 获取到推送 clientid
                String cid = bundle.getString("clientid");
                LoginUserData loginUser = SytevioApplication.getInstance().getLoginUser();
                if (loginUser != null && StrUtil.notEmptyOrNull(loginUser.getMid())) {
                    ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.REPORT_GETUI_CLIENTID.order());
                    serviceParams.put("mFlag", cid);
                    serviceParams.put("pushType", String.valueOf(EnumData.PushTypeEnum.IGETUI.order()));
                    UserService.getDataFromServer(serviceParams, new ServiceRequester(context) {

                        @Override
                        public void onResult(ResultEx result) {

                        }

                        @Override
                        public void onError(Integer errCode) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
