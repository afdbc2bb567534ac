/*
 * Fills a message-center record and a talk-list entry for project push messages. refresh copies a
 * project's or CC project's id, title, principal, modification data and warning text.
 * refreshFromProgress builds both records from a project progress reply, taking the title and
 * avatar from the locally stored project when one exists. Neither method saves the two records:
 * RefreshUtil.refreshData creates them before the call and stores them afterwards, although
 * refreshFromProgress also saves a silence setting through RefreshUtil.initSilence.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.work.project.ProjectData;
import com.sytevio.wq.data.net.work.project.ProjectProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

import java.util.List;

public class ProjectRefreshUtil {



    /**
     * The CC branch runs when baseData is a CCProjectData; otherwise baseData is cast to
     * ProjectData, so callers must pass one of the two. id, cId and supId all become the project
     * id, so the record is keyed by project. files is the fixed empty JSON array "[]", gmtCreate
     * comes from mdDate, and the talk-list entry is stamped with TimeUtils.getLongTime().
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData, int msgType, String oth) {
        if (baseData instanceof CCProjectData) {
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

            data.setItype(msgType);

            mData.setType(msgType);
            mData.setBusiness_id(projectData.getProjectId());
            mData.setContent(warnData.getWarn());
            mData.setTime(TimeUtils.getLongTime());
            mData.setTitle(projectData.getProjectTitle());
            mData.setAvatar(projectData.getPrinId());
            // The two branches differ only in the business type written to both records:
            // CC_PROJECT here and PROJECT below, each with list level TWO.
            mData.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
            mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
            data.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
        } else {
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

            data.setItype(msgType);

            mData.setType(msgType);
            mData.setBusiness_id(projectData.getProjectId());
            mData.setContent(warnData.getWarn());
            mData.setTime(TimeUtils.getLongTime());
            mData.setTitle(projectData.getProjectTitle());
            mData.setAvatar(projectData.getPrinId());
            mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
            mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
            data.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
        }
    }

    /**
     * Both stored project kinds are looked up by the progress's pjId, but only the one that
     * matches msgType is used. PROJECT_REPLY reads ProjectData and CC_PROJECT_REPLY reads
     * CCProjectData. For any other msgType neither branch runs, so business type and level stay
     * unset and only the shared fields below are filled.
     */
    public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData, int msgType, String oth) {
        // 进度的基础数据来源到基础数据
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        ProjectProgress progress = (ProjectProgress) baseData;
        ProjectData projectData = dbUtil.findById(progress.getPjId(), ProjectData.class);
        CCProjectData ccprojectData = dbUtil.findById(progress.getPjId(), CCProjectData.class);
        if (msgType == EnumData.PushType.PROJECT_REPLY.order()) {
            if (progress != null) {
                if (projectData != null) {
                    // A missing title or avatar leaves the field unset; refreshDo later checks the
                    // stored entry for an empty title or avatar and then requests details.
                    if (StrUtil.notEmptyOrNull(projectData.getProjectTitle())) {
                        mData.setTitle(projectData.getProjectTitle());
                    }
                    if (StrUtil.notEmptyOrNull(projectData.getPrinId())) {
                        mData.setAvatar(projectData.getPrinId());
                    }
                    data.setSupId(projectData.getProjectId());
                    data.setcId(projectData.getProjectId());
                } else {
                    data.setSupId(progress.getPjId());
                    data.setcId(progress.getPjId());
                }
            }
            mData.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());
            mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
            data.setBusiness_type(EnumDataTwo.MsgBusinessType.PROJECT.value());

            // Only plain project replies store a silence setting, keyed "PROJECT_" plus the
            // project id. The CC branch does not call initSilence.
            RefreshUtil.initSilence("PROJECT_", progress.getPjId(), warnData);

        } else if (msgType == EnumData.PushType.CC_PROJECT_REPLY.order()) {
            if (progress != null) {
                if (ccprojectData != null) {
                    if (StrUtil.notEmptyOrNull(ccprojectData.getProjectTitle())) {
                        mData.setTitle(ccprojectData.getProjectTitle());
                    }
                    if (StrUtil.notEmptyOrNull(ccprojectData.getPrinId())) {
                        mData.setAvatar(ccprojectData.getPrinId());
                    }
                    data.setSupId(ccprojectData.getProjectId());
                    data.setcId(ccprojectData.getProjectId());
                } else {
                    data.setSupId(progress.getPjId());
                    data.setcId(progress.getPjId());
                }
            }
            mData.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
            mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
            data.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
        }

        // prId is used when it is non-empty, otherwise rpId. refreshDo skips the message if the
        // resulting id is empty.
        if (StrUtil.notEmptyOrNull(progress.getPrId())) {
            data.setId(progress.getPrId());
        } else {
            data.setId(progress.getRpId());
        }
        data.setMid(progress.getMid());
        data.setFiles(progress.getFiles());
        data.setGmtCreate(String.valueOf(progress.getcDate()));
        data.setItype(msgType);

        // A reply with attachments but no text gets a label chosen by the type of its first
        // attachment. For example, one picture with empty content puts "[图片]" in both records.
        // Unknown types also get "[文件]". If files parses to an empty list, neither content is set;
        // if there is text, the text is used and files is ignored.
        if (StrUtil.notEmptyOrNull(progress.getFiles()) && StrUtil.isEmptyOrNull(progress.getContent())) {
            List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, progress.getFiles());
            if (StrUtil.listNotNull(temp)) {
                int type = temp.get(0).getType();
                String _content;
                if (type == EnumData.AttachType.VOICE.value()) {
                    _content = "[语音]";
                } else if (type == EnumData.AttachType.PICTURE.value()) {
                    _content = "[图片]";
                } else if (type == EnumData.AttachType.VIDEO.value()) {
                    _content = "[视频]";
                } else if (type == EnumData.AttachType.FILE.value()) {
                    _content = "[文件]";
                } else {
                    _content = "[文件]";
                }

                mData.setContent(_content);
                data.setContent(_content);
            }
        } else {
            data.setContent(progress.getContent());
            mData.setContent(progress.getContent());
        }
        mData.setType(msgType);
        mData.setMid(progress.getMid());
        // The talk-list entry is keyed by the project id, not by the reply id used in data.
        mData.setBusiness_id(progress.getPjId());
        mData.setTime(TimeUtils.getLongTime());
    }


}
