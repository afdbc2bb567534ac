/*
 * Maps a CCProjectData push onto a message-center entry and a conversation-list entry. The project
 * id serves as the entry id, the parent id and the list business id, and the push warning is the
 * content of both.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.project.CCProjectData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class CCProjectRefreshUtil {

    /**
     * baseData must be a CCProjectData. The message-center time comes from the project's mdDate
     * and its author from mdId. The list avatar is prinId and the list time is the current time.
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        CCProjectData projectData = ((CCProjectData) baseData);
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
        mData.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
        mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.CC_PROJECT.value());
    }

    /**
     * Has no body and no parameters, so calling it changes nothing.
     */
    public static void refreshFromProgress() {

    }

}
