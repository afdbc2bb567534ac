/*
 * Fills a message-center entry and a conversation-list entry for approval pushes, writing into the
 * two objects the caller passes in and returning nothing. refresh works from the approval itself
 * and uses the push warning as content. refreshFromProgress works from a reply: it looks up the
 * parent approval in the local database and copies the reply's own id, author, text and time. Both
 * mark the entries with the APPROVAL business type and list level TWO.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.work.approval.ApprovalReplyData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class ApprovalRefreshUtil {

	/**
	 * Throws ClassCastException unless baseData is an ApprovalData. The message-center time is the
	 * approval's bDate turned into a string, while the list entry gets the current time, so the
	 * two can differ.
	 */
	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		ApprovalData taskData = ((ApprovalData) baseData);
		data.setId(taskData.getaId());
		data.setSupId(taskData.getaId());
		data.setMid(taskData.getcId());
		data.setContent(warnData.getWarn());
		data.setSupContent(taskData.getTitle());
		data.setFiles("[]");
		data.setGmtCreate(taskData.getbDate() + "");
		data.setItype(msgType);
        mData.setType(msgType);
		mData.setBusiness_id(taskData.getaId());
        mData.setContent(warnData.getWarn());
        mData.setTime(TimeUtils.getLongTime());
        mData.setTitle(taskData.getTitle());
        mData.setAvatar(taskData.getcId());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
	}

	public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
                                           int msgType, String oth) {
        ApprovalReplyData progress = (ApprovalReplyData) baseData;
        // The parent approval is looked up by the reply's aId, and a null result is handled below.
        ApprovalData taskData = SytevioApplication.getInstance().getDbUtil()
                .findById(progress.getaId(), ApprovalData.class);

        if (null != progress) {
			if (null != taskData) {// 有条目
				// Title and avatar are only overwritten when non-empty, so a blank local row
				// leaves whatever mData already held.
				if (StrUtil.notEmptyOrNull(taskData.getTitle())) {
					mData.setTitle(taskData.getTitle());
				}
                if (StrUtil.notEmptyOrNull(taskData.getcId())) {
                    mData.setAvatar(taskData.getcId());
                }

				data.setSupId(taskData.getaId());
				data.setSupContent(taskData.getTitle());
			} else {// 本地没有条目
                // Without a local approval only the parent id is recorded, and supContent stays
                // unset.
                data.setSupId(progress.getaId());
			}
		}

		data.setId(progress.getRpId());
		data.setMid(progress.getMid());
		data.setContent(progress.getContent());
        data.setGmtCreate(String.valueOf(progress.getcDate()));
        data.setItype(msgType);
        mData.setType(msgType);
        mData.setMid(progress.getMid());
        mData.setBusiness_id(progress.getaId());
        mData.setContent(progress.getContent());
        mData.setTime(TimeUtils.getLongTime());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());

	}

}
