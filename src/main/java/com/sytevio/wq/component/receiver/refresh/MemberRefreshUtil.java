/*
 * Handles friend-request pushes. It stores the incoming MemberReqData, fills a message-center
 * entry and flags the member list for refresh. When a request is accepted it also syncs contacts
 * and may send the new friend a greeting as a raw push string. The list entry passed in is never
 * written.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

import java.util.Random;

public class MemberRefreshUtil {

    public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                               int msgType, String oth) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        MemberReqData memberData = ((MemberReqData) baseData);
        // The request time is stamped from the local clock before saving, replacing any value that
        // came with the push.
        memberData.setReqTime(System.currentTimeMillis());
        L.i("memberData::" + memberData);
        dbUtil.save(memberData);

        data.setId(oth);
        data.setMid(memberData.getMid());
        data.setContent(warnData.getWarn());
        data.setSupContent("好友申请");
        data.setGmtCreate(TimeUtils.getLongTime());
        data.setItype(msgType);
        data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_MEMBER.value());
        SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
        // 好友申请有了结果或已通过
        if (msgType == EnumData.PushType.FRIEND_APPLY_FOR_RESULT.order()
                || msgType == EnumData.PushType.FRIEND_APPLY_OK.order()) {
            // Both a result and an acceptance trigger a contact sync, and only acceptance goes on
            // to build the greeting.
            ContactUtil.syncMembersMaybe();
            if (msgType == EnumData.PushType.FRIEND_APPLY_OK.order()) {

                // 加好友后给对方推送一条提示消息
                int send_no = new Random().nextInt(100000);
                String addFriendSuccess = "我通过了你的好友验证请求，现在我们可以开始聊天了";
                StringBuffer sbTeam = new StringBuffer();
                sbTeam.append("601").append("|");
                sbTeam.append(SytevioApplication.getInstance().getLoginUser().getMid()).append("|");
                sbTeam.append(String.valueOf(send_no)).append("||");
                String friend_id = memberData.getMid();
                String me_id = SytevioApplication.getInstance().getLoginUser().getMid();
                // Returning here ends refresh, so an empty id, or accepting one's own request,
                // sends nothing. The entry fields above are already set.
                if (StrUtil.isEmptyOrNull(friend_id) || StrUtil.isEmptyOrNull(me_id) || friend_id.equals(me_id)) {
                    return;
                }

                // If a MsgData row already has this friend_id, the greeting is skipped. Single
                // quotes are doubled so that an id containing one still forms a valid where-clause
                // string.
                MsgData bCoWorker = dbUtil.findByWhere(MsgData.class,
                        "friend_id='" + friend_id.replace("'", "''") + "'");

                if (bCoWorker != null) {
                    if (L.D)
                        L.i("创建了聊天的同事加好友 --- 不提示 我通过了你的好友验证请求，现在我们可以开始聊天了");
                    return;
                }

                // The greeting goes to friend_id from me_id with the current time and is appended
                // as JSON.
                MsgData imData = new MsgData(friend_id, me_id, "", "", addFriendSuccess, TimeUtils.getLongTime(), 0, 0);
                sbTeam.append(JSON.toJSONString(imData));

                // warnData
                sbTeam.append("||" + "{\"warn\":\"" + addFriendSuccess + "给你发了一条信息\",\"warnType\":0");
                sbTeam.append("").append("}");

                XUtil.pushMsg(sbTeam.toString(), true);

            }
        }
    }

    public static void refreshFromProgress() {

    }

}
