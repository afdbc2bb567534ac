/*
 * Fills only the message-center entry for a DiscussJoinData push, and both methods leave the
 * conversation-list entry passed in untouched.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.discuss.DiscussJoinData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class DiscussJoinRefreshUtil {

    /**
     * The join record's jId becomes the entry id and the discussion dId the parent id, so entries
     * group under the discussion. The creation time is the moment of handling, not a value from
     * the push.
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        DiscussJoinData joinData = ((DiscussJoinData) baseData);
        data.setId(joinData.getjId());
        data.setSupId(joinData.getdId());
        data.setMid(joinData.getMid());
        data.setContent(warnData.getWarn());
        data.setSupContent(joinData.getTitle());
        data.setGmtCreate(TimeUtils.getLongTime());
        data.setItype(msgType);
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_DISCUSS.value());
    }

    public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                                           int msgType, String oth) {


    }

}
