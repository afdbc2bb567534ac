/*
 * Maps an OutMsgData push onto a message-center entry only, leaving the list entry unchanged.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.OutMsgData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class OutMsgRefreshUtil {

    /**
     * The entry id is oth and the author is fromId. The push title is stored as source and the
     * click URL as supContent, so readers of the entry must look for them there.
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        OutMsgData outMsgData = ((OutMsgData) baseData);
        data.setId(oth);
        data.setMid(outMsgData.getFromId());
        data.setContent(outMsgData.getContent());
        data.setSource(outMsgData.getTitle());
        data.setSupContent(outMsgData.getClickUrl());
        data.setGmtCreate(TimeUtils.getLongTime());
        data.setItype(msgType);
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_OUT_MSG.value());
    }

    public static void refreshFromProgress() {
    }
}
