/*
 * Fills a message-center record (data) and a conversation-list entry (mData) from a SharkData
 * push, but only when its bt marks an approval or a task; any other bt leaves both untouched. The
 * matching ApprovalData is read from the local database by bId to supply the title, avatar and
 * parent fields, and the push itself supplies the id, sender, text and time.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.SharkData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class ShakeRefreshUtil {

	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		
		SharkData progress = (SharkData) baseData;
		if (progress.getBt() == SharkData.sharkType.APPROVAL.value()
				|| progress.getBt() == SharkData.sharkType.TASK.value()) {
			// bId is the approval's key in the local store, and the lookup can return null when
			// the approval is not stored there.
			ApprovalData taskData = dbUtil.findById(progress.getbId(), ApprovalData.class);
			if (progress != null) {

				// With a stored approval, title and avatar on mData are overwritten only by
				// non-empty values, so blank fields keep what mData already held. Without one,
				// supId falls back to the push's own bId.
				if (taskData != null) {
					if (StrUtil.notEmptyOrNull(taskData.getTitle()))
						mData.setTitle(taskData.getTitle());

					if (StrUtil.notEmptyOrNull(taskData.getcId()))
						mData.setAvatar(taskData.getcId());
					
					
					data.setSupId(taskData.getaId());
					data.setSupContent(taskData.getTitle());

				} else {
					data.setSupId(progress.getbId());
				}
			}
			
			data.setId(progress.getbId());
			data.setMid(progress.getMid());
			data.setContent(progress.getContent());
			// cDate is turned into decimal text with String.valueOf before it is stored as the
			// creation time.
			data.setGmtCreate(String.valueOf(progress.getcDate()));
			data.setItype(msgType);
			
			mData.setType(msgType);
			mData.setMid(progress.getMid());
			mData.setBusiness_id(progress.getbId());
			mData.setContent(progress.getContent());
			// The list entry is stamped with the current time from TimeUtils, not with the push's
			// cDate.
			mData.setTime(TimeUtils.getLongTime());
			// Both branches set level TWO; only the business type differs, and the same type goes
			// to both data and mData.
			if (progress.getBt() == SharkData.sharkType.APPROVAL.value()) {
				mData.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
				mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
				data.setBusiness_type(EnumDataTwo.MsgBusinessType.APPROVAL.value());
			} else if (progress.getBt() == SharkData.sharkType.TASK.value()) {
				mData.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
				mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
				data.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
			}
		}
	}
	
	public static void refreshFromProgress() {
		
	}
}
