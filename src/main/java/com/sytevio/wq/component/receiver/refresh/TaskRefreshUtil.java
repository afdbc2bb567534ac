/*
 * Turns task pushes into a message-center record (data) and a conversation-list entry (mData).
 * refresh copies a TaskData directly and takes its content from warnData's warn text.
 * refreshFromProgress starts from a TaskProgress instead: it looks up the parent TaskData locally,
 * chooses the record id, and builds a placeholder content for attachment-only progress. Both
 * methods finish by marking the targets as TASK business at level TWO. refreshFromProgress then
 * hands the task id to RefreshUtil.initSilence.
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
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.data.net.work.task.TaskProgress;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

import java.util.List;

public class TaskRefreshUtil {

	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		TaskData task = (TaskData) baseData;
		
		// The task id fills id, cId and supId alike, so all three keys point at the task itself.
		data.setId(task.getTkId());
		data.setcId(task.getTkId());
		data.setSupId(task.getTkId());
		data.setMid(task.getMdId());
		data.setContent(warnData.getWarn());
		data.setSupContent(task.getTitle());
		// files is set to the text of an empty JSON array.
		data.setFiles("[]");
		data.setGmtCreate(task.getMdDate());
		data.setItype(msgType);

		// coId carries the task's tType as decimal text.
		mData.setCoId(String.valueOf(task.gettType()));
		mData.setType(msgType);
		mData.setBusiness_id(task.getTkId());
		mData.setContent(warnData.getWarn());
		mData.setTime(TimeUtils.getLongTime());
		mData.setTitle(task.getTitle());
		mData.setAvatar(task.getPrinId());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
	}
	
	public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData,
			MsgWarnData warnData, int msgType, String oth) {

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		TaskProgress progress = (TaskProgress) baseData;
		// The progress's tkId is the lookup key. A null result means the task is not stored
		// locally, and then only supId is filled, from that same tkId.
		TaskData taskData = dbUtil.findById(progress.getTkId(), TaskData.class);
		if (progress != null) {
			if (taskData != null) {
				if (StrUtil.notEmptyOrNull(taskData.getTitle()))
					mData.setTitle(taskData.getTitle());

				if (StrUtil.notEmptyOrNull(taskData.getPrinId()))
					mData.setAvatar(taskData.getPrinId());

				data.setSupId(taskData.getTkId());
				// supIcon takes the pics list's toString only when the list is non-empty;
				// otherwise the existing supIcon is kept.
				if (StrUtil.listNotNull(taskData.getPics())) {
					data.setSupIcon(taskData.getPics().toString());
				}
				data.setSupContent(taskData.getTitle());

			} else {
				data.setSupId(progress.getTkId());
			}
		}
		
		
		
		// A non-empty parentId wins over rpId. For example, parentId "p1" with rpId "r2" gives id
		// "p1", and an empty parentId gives "r2".
		if (StrUtil.notEmptyOrNull(progress.getParentId())) {
			data.setId(progress.getParentId());
		} else {
			data.setId(progress.getRpId());
		}
		
		data.setcId(progress.getTkId());
		data.setMid(progress.getMid());
		data.setFiles(progress.getFiles());

		// A label replaces the content only when files is non-empty and content is empty. The
		// label is picked from the first attachment's type, and FILE shares its label with any
		// unrecognised type. If files parses to an empty list, neither target's content is set.
		if (StrUtil.notEmptyOrNull(progress.getFiles()) && StrUtil.isEmptyOrNull(progress.getContent())) {
			List<AttachmentData> temp = BaseData.fromList(AttachmentData.class, progress.getFiles());
			if (StrUtil.listNotNull(temp)) {
				String _content = "";
				int type = temp.get(0).getType();
				if (type == EnumData.AttachType.VOICE.value())
					_content = "[语音]";
				else if (type == EnumData.AttachType.PICTURE.value())
					_content = "[图片]";
				else if (type == EnumData.AttachType.VIDEO.value())
					_content = "[视频]";
				else if (type == EnumData.AttachType.FILE.value())
					_content = "[文件]";
				else
					_content = "[文件]";
				mData.setContent(_content);
				data.setContent(_content);
			}
		} else {
			data.setContent(progress.getContent());
			mData.setContent(progress.getContent());
		}

		data.setGmtCreate(String.valueOf(progress.getcDate()));
		data.setItype(msgType);

		mData.setType(msgType);
		mData.setMid(progress.getMid());
		mData.setBusiness_id(progress.getTkId());
		// Like refresh, the list entry gets the current time rather than the progress's cDate.
		mData.setTime(TimeUtils.getLongTime());
		mData.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());
		mData.setLevel(EnumDataTwo.MsgListLevelType.TWO.value());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.TASK.value());

		// initSilence runs last, after both targets are filled, and receives the key prefix TASK_,
		// the task id and warnData.
		RefreshUtil.initSilence("TASK_", progress.getTkId(), warnData);
	}

}
