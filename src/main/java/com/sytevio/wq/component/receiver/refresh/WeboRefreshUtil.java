/*
 * Turns webo pushes into message-center records. refresh copies a WeBoData post along with its
 * clId. refreshFromProgress handles a reply or like: it reads the parent post from the local
 * database and always starts a background thread. That thread re-requests the post with
 * WEBO_DETAILS, saves it, and patches the stored MsgCenterData row for the reply. Meanwhile the
 * calling method fills data from the local copy or, if none exists, from the reply alone.
 */
package com.sytevio.wq.component.receiver.refresh;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.data.net.wq.webo.WeBoReplysData;

public class WeboRefreshUtil {

	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		WeBoData weBoData = (WeBoData) baseData;
		data.setId(weBoData.getMsgId());
		data.setSupId(weBoData.getMsgId());
		data.setMid(weBoData.getMid());
		data.setContent(warnData.getWarn());
		data.setSupContent(weBoData.getContent());
		data.setFiles(weBoData.getFiles());
		data.setGmtCreate(weBoData.getGmtCreate());
		data.setItype(msgType);
		// cId is taken from the post's clId, which the work-center refresh does not set.
		data.setcId(weBoData.getClId());
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_WEBO.value());
	}
	
	public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData,
			MsgWarnData warnData, int msgType, String oth) {
		
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		final WeBoReplysData replysData = (WeBoReplysData) baseData;
		// A one-element final array makes the looked-up post reachable from the anonymous Runnable
		// below.
		final WeBoData[] weBoData = { dbUtil.findById(replysData.getMsgId(), WeBoData.class) };
		// The thread starts on every call but requests WEBO_DETAILS only when the local lookup
		// found the post. The patch values come from the freshly fetched copy (tmpWebo1), not from
		// weBoData[0].
		new Thread(new Runnable() {
			public void run() {
				try {
					WeBoData tmpWebo = weBoData[0];
					if (tmpWebo != null) {
						ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_DETAILS.order());
						params.put("msId", replysData.getMsgId());
						WeBoData tmpWebo1 = UserService.getSyncInfo(params).getDataObject(
								WeBoData.class);
						dbUtil.save(tmpWebo1, true);
						if (weBoData[0] != null) {
							String supIcon = "";
							if (StrUtil.listNotNull(tmpWebo1.getPics())) {
								supIcon = tmpWebo1.getPics().toString();
							}
							String supContent = tmpWebo1.getContent();
							if (StrUtil.notEmptyOrNull(tmpWebo1.getLink())) {
								supContent = "分享了一个链接";
							}
							L.i("supIcon- " + supIcon + " ===== " + supContent);

							// Patches the row whose id is the reply id, using escaped values.
							// Exceptions are swallowed, so the caller never learns whether the
							// patch ran.
							dbUtil.updateWhere(MsgCenterData.class,
									"supIcon='" + escapeSql(supIcon) + "' , " + "supContent='"
											+ escapeSql(supContent) + "' , " + "files='" + escapeSql(supIcon)
											+ "'", "id = '" + escapeSql(replysData.getReplyId()) + "'");
						}
					}
				} catch (Exception e) {

				}
			}
		}).start();

		if (replysData != null) {
			if (weBoData[0] != null) {
				data.setSupId(weBoData[0].getMsgId());
				// cId is overwritten only by a non-empty clId, so a blank clId keeps the value the
				// caller set earlier.
				if (StrUtil.notEmptyOrNull(weBoData[0].getClId())) {
					data.setcId(weBoData[0].getClId());
				}
				if (StrUtil.listNotNull(weBoData[0].getPics())) {
					data.setSupIcon(weBoData[0].getPics().toString());
				}
				if (StrUtil.notEmptyOrNull(weBoData[0].getLink())) {
					data.setSupContent("分享了一个链接");
				} else {
					data.setSupContent(weBoData[0].getContent());
				}

			} else {
				data.setSupId(replysData.getMsgId());
			}
		}

		data.setId(replysData.getReplyId());
		data.setMid(replysData.getMid());
		// A WEIBO_ZAN push stores a fixed label as content. This label has no brackets, unlike the
		// work-center like label.
		if (msgType == EnumData.PushType.WEIBO_ZAN.order()) {
			data.setContent("赞");
		} else {
			data.setContent(replysData.getContent());
		}
		data.setFiles(replysData.getFiles());
		data.setGmtCreate(replysData.getGmtCreate());
		data.setItype(msgType);

		data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_WEBO.value());
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
