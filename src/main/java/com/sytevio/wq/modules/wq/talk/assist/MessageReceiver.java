/*
 * Broadcast receiver bound to one TalkActivity that keeps the activity's message list, adapter and
 * the local message table in step with push broadcasts. A new-message broadcast titled "612"
 * rewrites an already stored message into a system-info entry. Any other new-message broadcast is
 * parsed and saved, and is shown and acknowledged when it belongs to the open conversation or is
 * not from a friend. A read/arrived broadcast only redraws the list, and a status broadcast
 * updates send_status through modifyMsg, with every SQL value passed through quote.
 */
package com.sytevio.wq.modules.wq.talk.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.msg.SendMsgStatus;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.MsgStatus;
import com.sytevio.wq.modules.wq.talk.TalkActivity;

public class MessageReceiver extends BroadcastReceiver {

	/**
	 * The activity whose items, adapter, list view and database helper every branch reads or
	 * changes.
	 */
	private TalkActivity ctx;

	public MessageReceiver(TalkActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.sytevio.wq.gobal.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
			// At the bottom the list always scrolls so new rows stay in view; otherwise scrolling
			// is disabled so someone reading older messages keeps their place.
			if (ctx.isbBottom()) {
				ctx.getPlTalk().getRefreshableView()
						.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else {
				ctx.getPlTalk().getRefreshableView()
						.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
			String title = intent
					.getStringExtra("title");
			if (StrUtil.notEmptyOrNull(title)
					&& title.equalsIgnoreCase("612")) {
				SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();
				// bNetBack picks the match column for both the database and the in-memory loop
				// below: false matches globalMsgId and marks the row as from the friend, true
				// matches is_time_show and marks it as mine.
				boolean bNetReceiver = intent.getBooleanExtra("bNetBack", false);
				String message = intent.getStringExtra("message");
				MsgData tempMsg = MsgData.fromString(MsgData.class, message);
				if (db != null)  {
					if (!bNetReceiver) {
						MsgData data = db.findByWhere(MsgData.class, "globalMsgId = " + quote(tempMsg.getSendNo()));
						if (data != null) {
							data.setContent(tempMsg.getContent());
							data.setType(EnumData.MsgTypeEnum.SYSINFO.value());
							data.setWho(EnumData.MsgSendPeopleEnum.FRIEND.value());
						}
						db.update(data, "globalMsgId =" + quote(tempMsg.getSendNo()));
					} else {
						MsgData data = db.findByWhere(MsgData.class, " is_time_show = " + quote(tempMsg.getSendNo()));
						if (data != null) {
							data.setContent(tempMsg.getContent());
							data.setType(EnumData.MsgTypeEnum.SYSINFO.value());
							data.setWho(EnumData.MsgSendPeopleEnum.ME.value());
						}
						db.update(data, "is_time_show =" + quote(tempMsg.getSendNo()));
					}
				}
				if (!bNetReceiver) {
					for (int i = 0; i < ctx.getItems().size(); i++) {
						if (ctx.getItems().get(i).getGlobalMsgId().equalsIgnoreCase(
								tempMsg.getSendNo())) {
							ctx.getItems().get(i).setContent(tempMsg.getContent());
							ctx.getItems().get(i).setType(EnumData.MsgTypeEnum.SYSINFO.value());
							ctx.getItems().get(i).setWho(EnumData.MsgSendPeopleEnum.FRIEND.value());
						}
					}
				} else {
					for (int i = 0; i < ctx.getItems().size(); i++) {
						if (ctx.getItems().get(i).getIs_time_show().equalsIgnoreCase(
								tempMsg.getSendNo())) {
							ctx.getItems().get(i).setContent(tempMsg.getContent());
							ctx.getItems().get(i).setType(EnumData.MsgTypeEnum.SYSINFO.value());
							ctx.getItems().get(i).setWho(EnumData.MsgSendPeopleEnum.ME.value());
						}
					}
				}
				ctx.getAdapter().notifyDataSetChanged();
			} else {
				// bNetFriend defaults to true, so a broadcast without this extra is treated as a
				// message from the friend.
				boolean bNetFriend = intent.getBooleanExtra("bNetFriend", true);
				String message = intent.getStringExtra("message");
				String global_msgid = intent.getStringExtra("key_globalmsgid");
				MsgData temp = MsgData.fromString(MsgData.class, message);
				temp.setSend_status(EnumData.MsgSendStatusEnum.SUCCEED.value());
				if (bNetFriend) {
					temp.setWho(EnumData.MsgSendPeopleEnum.FRIEND.value());
				} else {
					temp.setWho(EnumData.MsgSendPeopleEnum.ME.value());
				}
				temp.setGlobalMsgId(global_msgid);
				// The broadcast's key_globalmsgid becomes both the global id and the send number,
				// which later status broadcasts and rewrites match against.
				temp.setSendNo(global_msgid);
				if (temp.getType() == EnumData.MsgTypeEnum.VOICE.value()) {
					temp.setVoiceRead(EnumData.MsgVoiceReadEnum.UNREAD.value());
				}
				// readed is 0 when the message belongs to the conversation open in ctx and 1
				// otherwise.
				if (ctx.getBusinessId().equals(temp.getFriend_id())) {
					temp.setReaded(0);
				} else {
					temp.setReaded(1);
				}
				ctx.getDbUtil().saveMsgSafety(temp, global_msgid);
				StringBuffer sb = new StringBuffer();
				// Takes the largest id in tb_talk, or 1 when the table is empty, and gives it to
				// the in-memory copy after the save above.
				sb.append("select  ifnull(max(id),1) as max_id from tb_talk");
				int max_id = ctx.getDbUtil().findDbModelBySQL(sb.toString())
						.getInt("max_id");
				temp.setId(max_id);
				if (ctx.getBusinessId().equals(temp.getFriend_id())) {
					// Voice messages, left unread above, get no automatic READ status.
					if (temp.getType() != EnumData.MsgTypeEnum.VOICE.value()) {
						SendMsgStatus sendMsgStatus = new SendMsgStatus(new MsgStatus(
								temp.getGlobalMsgId(),
								EnumData.MsgSendStatusEnum.READ.value(),
								temp.getFriend_id()));
						sendMsgStatus.execute("");
					}
					ctx.addToMsgs(temp, ctx.getItems());
					ctx.getAdapter().notifyDataSetChanged();
					TalkSendUtil.sendMsgIsRead2(temp.getFriend_id());
				} else {
					if (!bNetFriend) {
						if (temp.getType() != EnumData.MsgTypeEnum.VOICE.value()) {
							SendMsgStatus sendMsgStatus = new SendMsgStatus(new MsgStatus(
									temp.getGlobalMsgId(),
									EnumData.MsgSendStatusEnum.READ.value(),
									temp.getFriend_id()));
							sendMsgStatus.execute("");
						}
						ctx.addToMsgs(temp, ctx.getItems());
						ctx.getAdapter().notifyDataSetChanged();
						TalkSendUtil.sendMsgIsRead2(temp.getFriend_id());
					}
				}

			}
		} else if ("msg_is_read_or_arried_type".equals(intent.getAction())) {
			ctx.getAdapter().notifyDataSetChanged();
		} else if ("com.sytevio.wq.gobal.MESSAGE_STATUS_RECEIVED_ACTION".equals(intent
				.getAction())) {
			String msg = intent.getStringExtra("push_msg_status");
			MsgStatus msgStatus = MsgStatus.fromString(MsgStatus.class, msg);
			// push_msg_status holds a serialized MsgStatus whose send number and status modifyMsg
			// applies.
			modifyMsg(msgStatus.getSend_no(), msgStatus.getSend_status());
		}
	}

	/**
	 * Writes sendType into send_status for global id msgNo: in the database only when a row is
	 * found, then in every list item matching ignoring case, followed by one redraw.
	 */
	private void modifyMsg(String msgNo, int sendType) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			MsgData tempMsg = dbUtil.findByWhere(MsgData.class, "globalMsgId = "
					+ quote(msgNo));
			if (tempMsg != null) {
				dbUtil.updateBySql(MsgData.class, "send_status = " + sendType
						+ " where globalMsgId = " + quote(msgNo));
			}
		}
		for (int i = 0; i < ctx.getItems().size(); i++) {
			MsgData tmpData = ctx.getItems().get(i);
			if (tmpData.getGlobalMsgId().equalsIgnoreCase(msgNo)) {
				tmpData.setSend_status(sendType);
			}
		}
		ctx.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Turns null into the text "null", then wraps the value in single quotes and doubles inner
	 * quotes, e.g. ab'c becomes 'ab''c', so ids can be joined into WHERE clauses.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
