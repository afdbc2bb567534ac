/*
 * Turns one push message into a message-center record and a talk-list entry, then stores them.
 * refreshData resolves the push type and parses the content JSON into that type's class and the
 * warning JSON into MsgWarnData. It then creates both records and passes them to a domain helper,
 * chosen by msgType group and by the parsed object's class. refreshDo then skips messages already
 * saved, updates the talk list, saves the record and, for member messages, posts a refresh event.
 * The is...Msg predicates define the groups, and initSilence stores per-business ring settings
 * that helpers call.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.component.receiver.MiniDetailUtil;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.PushType;
import com.sytevio.wq.data.SharkData;
import com.sytevio.wq.data.base.SilenceData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.OutMsgData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcReplysData;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;
import com.sytevio.wq.modules.work.file.data.PushDoc;

import org.greenrobot.eventbus.EventBus;

public class RefreshUtil {

    /**
     * msgId is used twice: it is parsed into sendNo, and it is passed as oth to every helper and
     * to refreshDo, which parses it again for the duplicate check.
     */
    public static void refreshData(String coId, String msgId, int msgType, String msgWarn, String content) {
        PushType pushType = null;
        // Project and CC project member types map to the matching EDIT push type only to choose
        // the class for parsing content. msgType itself is passed on unchanged, so helpers and
        // refreshDo still see the original type.
        if (XUtil.isProjectMan(msgType)) {
            pushType = PushType.PROJECT_EDIT;
        } else if (XUtil.isCCProjectMan(msgType)) {
            pushType = PushType.CC_PROJECT_EDIT;
        } else {
            pushType = PushType.valueOf(msgType);
        }

        // The instanceof checks below depend on the class that pushType.cls() gives for parsing.
        BaseData baseData = BaseData.fromString((Class<BaseData>) pushType.cls(), content);
        MsgWarnData warnData = BaseData.fromString(MsgWarnData.class, msgWarn);

        MsgCenterData data = new MsgCenterData();
        data.setCoId(coId);
        TalkListData mData = new TalkListData();
        mData.setCoId(coId);
        // A msgId that is not an integer leaves sendNo unset and is only reported. refreshDo's
        // second parse of it then lands in its exception handler, so nothing is saved.
        try {
            data.setSendNo(Integer.parseInt(msgId));
        } catch (Exception e1) {
            CheckedExceptionHandler.handleException(e1);
        }
        if (StrUtil.notEmptyOrNull(coId)) {
            data.setgCoId(coId);
        }
        // A warning type of 1 marks the record as already read.
        if (warnData.getWarnType() == 1) {
            data.setReaded(1);
        }

        // Groups are tested in order and the first match wins; inside a group, the parsed object's
        // class picks the helper. The first three checks also require the class, so a mismatch
        // there falls through to later groups. When a group matches but no class branch fits, no
        // helper fills data and refreshDo still runs.
        if (isOutMsg(msgType) && baseData instanceof OutMsgData) {
            OutMsgRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
        } else if (isFileMsg(msgType) && baseData instanceof PushDoc) {
            FileRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
        } else if (isDiscussJoinMsg(msgType) && baseData instanceof DiscussJoinData) {
            DiscussJoinRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
        } else if (isWeboMsg(msgType)) {
            if (baseData instanceof WeBoData) {
                WeboRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof WeBoReplysData) {
                WeboRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isTaskMsg(msgType)) {
            if (baseData instanceof TaskData) {
                // 任务
                TaskRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof TaskProgress) {
                // 进度
                TaskRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof SharkData) {
                // 摇一摇
                ShakeRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isDiscussMsg(msgType)) {
            if (baseData instanceof DiscussData) {
                // 协同
                DiscussRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof DiscussProgress) {
                // 进度
                DiscussRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isProjectMsg(msgType) || isCCMsg(msgType)) {
            // CCProjectData is tested inside the ProjectData check, so CC projects go to
            // CCProjectRefreshUtil and plain projects go to ProjectRefreshUtil.refresh. Progress
            // objects of both project kinds go to refreshFromProgress.
            if (baseData instanceof ProjectData) {
                // 项目
                if (baseData instanceof CCProjectData) {
                    CCProjectRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
                } else {
                    ProjectRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
                }
            } else if (baseData instanceof ProjectProgress) {
                // 进度
                ProjectRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isApprovalMsg(msgType)) {
            if (baseData instanceof ApprovalData) {
                // 审批
                ApprovalRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof ApprovalReplyData) {
                // 进度
                ApprovalRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isWcMsg(msgType)) {
            if (baseData instanceof WcData) {
                WcRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof WcReplysData) {
                WcRefreshUtil.refreshFromProgress(data, mData, baseData, warnData, msgType, msgId);
            }
        } else if (isContactMsg(msgType)) {
            if (baseData instanceof EnterpriseContact) {
                EnterpriseContactRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            } else if (baseData instanceof MemberReqData) {
                MemberRefreshUtil.refresh(data, mData, baseData, warnData, msgType, msgId);
            }
        }

        // coId is passed on because refreshDo uses it to set the talk-list gCoId.
        refreshDo(data, mData, baseData, warnData, msgType, msgId,coId);
    }

    /**
     * Work is done only when a helper gave data an id, or for enterprise contacts whatever the id.
     * Everything runs in one try block, so a failure at any step, including the parse of oth,
     * stops the steps after it and is handed to CheckedExceptionHandler.
     */
    private static void refreshDo(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData, int msgType, String oth,String coId) {
        if (StrUtil.notEmptyOrNull(data.getId()) || baseData instanceof EnterpriseContact) {
            // 保存到待办中心数据列表和动态更新
            try {
                // oth is the push msgId. When XUtil.msgBSaved returns true for it, the whole
                // update is skipped, so a repeated push is not stored again.
                boolean saved = XUtil.msgBSaved(Integer.parseInt(oth));
                if (!saved) {
                    // Only discussions, tasks, projects, approvals, their progress or reply
                    // objects, and SharkData update the talk list here. DELETE_TASK_PROGRESS
                    // messages are excluded by type.
                    if (baseData instanceof DiscussData || baseData instanceof DiscussProgress || baseData instanceof TaskData || baseData instanceof TaskProgress
                            || baseData instanceof ProjectData || baseData instanceof ProjectProgress || baseData instanceof ApprovalData
                            || baseData instanceof ApprovalReplyData || baseData instanceof SharkData) {
                        if (mData.getType() != PushType.DELETE_TASK_PROGRESS.order()) {
                            // gCoId is the message's coId when present, otherwise
                            // SytevioApplication.getgMCoId().
                            if(StrUtil.notEmptyOrNull(coId)){
                                mData.setgCoId(coId);
                            }else{
                                mData.setgCoId(SytevioApplication.getgMCoId()); //更新mcoid
                            }
                            XUtil.upadteTalkList(mData);
                            // The entry is read back by business id and type. If its title or
                            // avatar is still empty and it is level TWO or a discussion,
                            // MiniDetailUtil.getDetailsInfo is called for it.
                            TalkListData tmp = XUtil.findTalkListByBId(mData.getBusiness_id(),mData.getBusiness_type());
                            if (tmp != null){
                                if((StrUtil.isEmptyOrNull(tmp.getTitle()) || StrUtil.isEmptyOrNull(tmp.getAvatar())) && (tmp.getLevel() == EnumDataTwo.MsgListLevelType.TWO.value() || tmp.getBusiness_type() == EnumDataTwo.MsgBusinessType.DISCUSS.value())){
                                    MiniDetailUtil.getDetailsInfo(tmp);
                                }
                            }
                        }
                    }
                    // Only these business types pass their content to BaseUtils.initMsgCenter
                    // before the record is saved.
                    if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value()
                            || data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_MEMBER.value()
                            || data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_DISCUSS.value()
                            || data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_WEBO.value()
                            || data.getBusiness_type() == EnumDataTwo.MsgBusinessType.FOLD_ADMIN.value()
                            || data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_OUT_MSG.value()) {
                        BaseUtils.initMsgCenter(data.getContent());
                    }
                    DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
                    // Without a database utility the record is not saved, but the talk-list update
                    // and the member event below still run.
                    if (dbUtil != null) {
                        dbUtil.save(data, MsgCenterData.class);
                    }
                    // This runs for every unsaved message, including work items already passed to
                    // XUtil.upadteTalkList above.
                    BaseUtils.upadteTalkListOne(mData);
                    if (data.getBusiness_type() == EnumDataTwo.MsgBusinessType.MC_MEMBER.value()) {
                        // The event is sticky, so a subscriber registered later still receives the
                        // MEMBER_ACTIVITY refresh.
                        EventBus.getDefault().postSticky(new RefreshEvent(EnumDataTwo.RefreshEnum.MEMBER_ACTIVITY.getValue()));
                    }
                }
            } catch (Exception e) {
                CheckedExceptionHandler.handleException(e);
            }
        }
    }

    /**
     * The key is the prefix joined to the business id; for example, "PROJECT_" and "42" give
     * "PROJECT_42". SILENCE is stored only when warnData's voice type equals SILENCE. A null
     * warnData, a null voice type or any other value stores VOICE.
     */
    public static void initSilence(String b_pre, String business_id, MsgWarnData warnData) {
        boolean bRing = true;
        if (warnData != null && warnData.getVoiceType() != null && warnData.getVoiceType().intValue() == EnumData.VoiceTypeEnum.SILENCE.value().intValue()) {
            bRing = false;
        }
        SilenceData silenceData = new SilenceData(b_pre + business_id, bRing ? EnumData.VoiceTypeEnum.VOICE.value() : EnumData.VoiceTypeEnum.SILENCE.value());
        SytevioApplication.getInstance().dbUtil.save(silenceData);
    }


    /**
     * These predicates compare msgType with PushType orders and define the groups that refreshData
     * dispatches on.
     */
    public static boolean isOutMsg(int msgType) {
        return msgType == PushType.PUBLISH_OUT_NOTIFY.order();
    }

    public static boolean isFileMsg(int msgType) {
        return msgType == PushType.FOLD_ADMIN.order();
    }

    /**
     * Within this group, refreshData sends EnterpriseContact to EnterpriseContactRefreshUtil and
     * MemberReqData to MemberRefreshUtil.
     */
    public static boolean isContactMsg(int msgType) {
        return msgType == PushType.JOIN_COMPANY_CHECK.order()
                || msgType == PushType.JOIN_COMPANY.order()
                || msgType == PushType.FRIEND_REQ.order()
                || msgType == PushType.FRIEND_ALL.order()
                || msgType == PushType.FRIEND_APPLY_FOR.order()
                || msgType == PushType.FRIEND_APPLY_OK.order()
                || msgType == PushType.FRIEND_APPLY_FOR_RESULT.order();
    }

    /**
     * Both WeBoData and WeBoReplysData arrive under these types; refreshData tells them apart by
     * class.
     */
    public static boolean isWeboMsg(int msgType) {
        return msgType == PushType.WEBO_ADD.order() || msgType == PushType.WEBO_REPLY.order() || msgType == PushType.WEIBO_ZAN.order();
    }

    public static boolean isDiscussJoinMsg(int msgType) {
        return msgType == PushType.DISCUSS_APPLY_FOR.order() || msgType == PushType.DISCUSS_APPLY_FOR_RESULT.order();
    }

    public static boolean isWcMsg(int msgType) {
        return msgType == PushType.WC_ADD.order()
                || msgType == PushType.WC_REPLY.order()
                || msgType == PushType.WC_DELETE.order()
                || msgType == PushType.WC_DELETE_REPLY.order()
                || msgType == PushType.WC_ZAN.order()
                || msgType == PushType.WC_ZAN_DELELTE.order();
    }

    public static boolean isApprovalMsg(int msgType) {
        return msgType == PushType.APPROVAL_PUBLISH.order()
                || msgType == PushType.APPROVAL_REPLY.order()
                || msgType == PushType.APPROVAL_DEAL.order()
                || msgType == PushType.APPROVAL_SHADE.order();
    }

    /**
     * TASK_SHARK is listed here, which is why refreshData also checks for SharkData inside the
     * task group.
     */
    public static boolean isTaskMsg(int msgType) {
        // @formatter:off
        return msgType == PushType.PUBLISH_TASK.order()
                || msgType == PushType.MODIFY_TASK.order()
                || msgType == PushType.DELETE_TASK.order()
                || msgType == PushType.ADD_TASK_MAN.order()
                || msgType == PushType.TASK_COMPLETE.order()
                || msgType == PushType.TASK_RESTART.order()
                || msgType == PushType.ADD_TASK_PROGRESS.order()
                || msgType == PushType.TRANS_TASK_PRIN.order()
                || msgType == PushType.TASK_SHARK.order()
                || msgType == PushType.TASK_SHADE.order()
                || msgType == PushType.TASK_EDIT_STATUS.order();
        // @formatter:on
    }

    public static boolean isDiscussMsg(int msgType) {
        // @formatter:off
        return msgType == PushType.PUBLISH_DISCUSS.order()
                || msgType == PushType.DISCUSS_ADD_MEM.order()
                || msgType == PushType.DISCUSS_DELETE_MEM.order()
                || msgType == PushType.EXIT_DISCUSS.order()
                || msgType == PushType.EDIT_DISCUSS.order()
                || msgType == PushType.DEL_DISCUSS.order()
                || msgType == PushType.DISCUSS_OUT_MEM.order()
                || msgType == PushType.FINISH_DISCUSS.order()
                || msgType == PushType.RESTART_DISCUSS.order()
                || msgType == PushType.DEL_DISCUSSREPLY.order()
                || msgType == PushType.REPLY_DISCUSS.order();
        // @formatter:on
    }

    /**
     * refreshData joins this group and isCCMsg into one branch. PROJECT_REPLY here and
     * CC_PROJECT_REPLY there are the only types for which refreshFromProgress sets a business
     * type.
     */
    public static boolean isProjectMsg(int msgType) {
        return msgType == PushType.PROJECT_MAN_ADD.order()
                || msgType == PushType.PROJECT_MAN_DELETE.order()
                || msgType == PushType.PROJECT_MAN_TRANSFER.order()
                || msgType == PushType.PROJECT_PUBLISH.order()
                || msgType == PushType.PROJECT_EDIT.order()
                || msgType == PushType.PROJECT_RESTART.order()
                || msgType == PushType.PROJECT_FINISH.order()
                || msgType == PushType.PROJECT_DELETE.order()
                || msgType == PushType.PROJECT_REPLY.order();
    }

    public static boolean isCCMsg(int msgType) {
        return msgType == PushType.CC_PROJECT_PUBLISH.order()
                || msgType == PushType.CC_PROJECT_EDIT.order()
                || msgType == PushType.CC_PROJECT_DELETE.order()
                || msgType == PushType.CC_PROJECT_FINISH.order()
                || msgType == PushType.CC_PROJECT_RESTART.order()
                || msgType == PushType.CC_PROJECT_MAN_ADD.order()
                || msgType == PushType.CC_PROJECT_MAN_DELETE.order()
                || msgType == PushType.CC_PROJECT_MAN_TRANSFER.order()
                || msgType == PushType.CC_PROJECT_REPLY.order();
    }

}
