/*
 * Fills a message-center entry for a PushDoc file push and leaves the list entry alone.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.modules.work.file.data.PushDoc;

public class FileRefreshUtil {

    /**
     * The entry id comes from oth rather than the PushDoc. The parent id is the document's
     * classify_id, modifyId is the author, and coId is taken from the warning data.
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        PushDoc msgData = ((PushDoc) baseData);
        data.setId(oth);
        data.setMid(msgData.getModifyId());
        data.setContent(warnData.getWarn());
        data.setGmtCreate(TimeUtils.getLongTime());
        data.setSupId(msgData.getClassify_id());
        data.setItype(msgType);
        data.setCoId(warnData.getCoId());
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.FOLD_ADMIN.value());
    }

    public static void refreshFromProgress() {

    }

}
