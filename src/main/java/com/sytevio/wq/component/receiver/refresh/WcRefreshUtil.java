/*
 * Turns work-center pushes into message-center records. refresh copies a WcData post, using
 * warnData's warn text as content. refreshFromProgress handles a reply or like: it reads the
 * parent post from the local database to fill the sup fields. When the post is missing, it starts
 * a background thread that fetches the post with a synchronous WC_DETAILS request, saves it, and
 * patches the stored MsgCenterData row for the reply. The calling method fills data without
 * waiting for that thread.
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
import com.sytevio.wq.data.net.wc.WcData;
import com.sytevio.wq.data.net.wc.WcReplysData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.data.net.wq.tips.MsgWarnData;

public class WcRefreshUtil {

	public static void refresh(MsgCenterData data, TalkListData mData, BaseData baseData, MsgWarnData warnData,
			int msgType, String oth) {
		WcData wcData = (WcData) baseData;
		data.setId(wcData.getMsgId());
		data.setSupId(wcData.getMsgId());
		data.setMid(wcData.getMid());
		data.setContent(warnData.getWarn());
		data.setSupContent(wcData.getContent());
		data.setFiles(wcData.getFiles());
		data.setGmtCreate(wcData.getGmtCreate());
		data.setItype(msgType);
		data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value());
	}
	
	public static void refreshFromProgress(MsgCenterData data, TalkListData mData, BaseData baseData,
			MsgWarnData warnData, int msgType, String oth) {
		
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		final WcReplysData replysData = (WcReplysData) baseData;
		// A one-element final array lets the anonymous Runnable write the fetched post into a slot
		// that the enclosing method also reads.
		final WcData[] wcDatas = { dbUtil.findById(replysData.getMsgId(), WcData.class) };
		if (wcDatas[0] == null) {
			// The thread starts only when the post is missing locally. Nothing joins it, so the
			// method carries on filling data in parallel.
			new Thread(new Runnable() {
				public void run() {
					try {
						WcData tmpWc = wcDatas[0];
						if (tmpWc == null) {
							ServiceParams params = new ServiceParams(EnumData.RequestType.WC_DETAILS.order());
							params.put("msId", replysData.getMsgId());
							wcDatas[0] = UserService.getSyncInfo(params).getDataObject(
									WcData.class);
							dbUtil.save(wcDatas[0]);
							tmpWc = wcDatas[0];
							if (tmpWc != null) {
								String supIcon = "";
								if (StrUtil.listNotNull(tmpWc.getPics())) {
									supIcon = tmpWc.getPics().toString();
								}
								String supContent = tmpWc.getContent();

								if (StrUtil.notEmptyOrNull(tmpWc.getLink())) {
									// A post with a non-empty link shows a fixed label as
									// supContent in place of its text, the same rule used below
									// for the local copy.
									supContent = "分享了一个链接";
								}

								L.i("supIcon- " + supIcon + " ===== " + supContent);

								// Values go through escapeSql, and the patched row is the one
								// whose id equals the reply id, the same id set on data below. Any
								// exception in the thread, including a failed request, is caught
								// and dropped.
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

		}
		
		if (replysData != null) {
			if (wcDatas[0] != null) {
				data.setSupId(wcDatas[0].getMsgId());
				if (StrUtil.listNotNull(wcDatas[0].getPics())) {
					data.setSupIcon(wcDatas[0].getPics().toString());
				}

				if (StrUtil.notEmptyOrNull(wcDatas[0].getLink())) {
					data.setSupContent("分享了一个链接");
				} else {
					data.setSupContent(wcDatas[0].getContent());
				}

			} else {
				data.setSupId(replysData.getMsgId());
			}
		}

		// id is the reply id, so each reply or like gets its own message-center row, while supId
		// points at the post.
		data.setId(replysData.getReplyId());
		data.setMid(replysData.getMid());
		// A WC_ZAN push stores a fixed bracketed label as content instead of the reply text.
		if (msgType == EnumData.PushType.WC_ZAN.order()) {
			data.setContent("[赞]");
		} else {
			data.setContent(replysData.getContent());
		}
		data.setFiles(replysData.getFiles());
		data.setGmtCreate(replysData.getGmtCreate());
		data.setItype(msgType);

		data.setBusiness_type(EnumDataTwo.MsgBusinessType.MC_WORK_CENTER.value());
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
