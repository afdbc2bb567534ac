/*
 * Builds a message-center entry for an EnterpriseContact push, with the contact's name as the
 * heading and its click URL as the source.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class EnterpriseContactRefreshUtil {

    /**
     * supId is fixed to "0" and the entry id and icon are blanked, so the entry points at no
     * parent record. The creation time is the handling time, and the list entry is not touched.
     */
    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        EnterpriseContact conract = ((EnterpriseContact) baseData);
        data.setSupId("0");
        data.setSupIcon("");
        data.setSupContent(conract.getmName());
        data.setId("");
        data.setMid(conract.getMid());
        data.setContent(warnData.getWarn());
        data.setFiles("[]");
        data.setGmtCreate(TimeUtils.getLongTime());
        data.setItype(msgType);
        data.setSource(conract.getClickUrl());
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_ENTERPRISE_CONTACT.value());
    }

    public static void refreshFromProgress() {
    }
}
