package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Chat and the message queue of each member.
 *
 * <p>A sent message (TALK: toMan, content = the MsgData as its receiver will see it) is kept and
 * answered with its global number (sendNo) and the server's send time; its files come up first
 * through the chat upload types. Each member has a queue of pushes ({@link #push}): a message, a
 * status change, a recall... Each push is kept for its member until the phone reports it arrived
 * (REPORTE_MSG_ARRIVED); GET_MSG_UNARRIVED_NEW answers the pushes not arrived yet as the push
 * payload "type|mid|sendNo||message||warn". The receiver's arrival and read receipts go back to the
 * sender as REQUEST_MSG_SEND_TYPE pushes ("sendNo|status"). History pages per conversation, a
 * member deletes messages from his own history, a sender recalls his message within two minutes,
 * and each member mutes a conversation for himself.
 */
public class TalkArea implements Area {

	/** Table of sent messages (all companies: chat is between members). */
	public static final String TALK_TABLE = "talk";
	/** Table of pushes waiting for their member (toMid, type, message, warn, arrived, read). */
	public static final String PUSH_TABLE = "push";
	/** Mute setting of one member for one conversation (mid|fromMid -> remind). */
	public static final String REMIND_TABLE = "talk_remind";
	/** Red packets received (HB_RECEIVED). */
	public static final String HB_TABLE = "hb_received";

	/** MsgSendStatusEnum: sent, arrived, read. */
	static final int SENT = 1, RECEIVED = 2, READ = 3;
	/** MsgTypeEnum.SYSINFO. */
	static final int SYSINFO = -1;
	/** A message is recalled only this long after it was sent. */
	static final long BACK_MILLIS = 120 * 1000L;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("TALK"), this::talk);
		for (String up : new String[] { "TALK_UP_FILE", "TALK_UP_VOICE", "TALK_UP_VIDEO", "TALK_UPLOAD_FILE" }) {
			server.on(StubServer.type(up), this::upload);
		}
		server.on(StubServer.type("TALK_HISTORY"), this::history);
		server.on(StubServer.type("TALK_HISTORY_DEL"), this::historyDel);
		server.on(StubServer.type("TALK_BACK"), this::back);
		server.on(StubServer.type("TALK_SET_REMIND"), this::setRemind);
		server.on(StubServer.type("TALK_GET_REMIND"), this::getRemind);
		server.on(StubServer.type("GET_MSG_UNARRIVED_NEW"), this::unarrived);
		server.on(StubServer.type("REPORTE_MSG_ARRIVED"), this::arrived);
		server.on(StubServer.type("REPORT_MSG_READ"), this::read);
		server.on(StubServer.type("REQUEST_MSG_SEND_TYPE"), this::sendType);
		server.on(StubServer.type("HB_RECEIVED"), this::hbReceived);
	}

	/** The code of an EnumData.PushType by its name (looked up by name, as StubServer.type). */
	public static int pushType(String name) {
		try {
			Class<?> cls = Class.forName("com.sytevio.wq.data.EnumData$PushType");
			Object constant = cls.getMethod("valueOf", String.class).invoke(null, name);
			return (Integer) cls.getMethod("order").invoke(constant);
		} catch (Exception e) {
			throw new IllegalStateException("no push type " + name, e);
		}
	}

	/**
	 * Queues a push for a member: it stays until his phone reports it arrived. Other areas call
	 * this for what their members must learn (a task, a notice...).
	 *
	 * @param id       the push's number (null: a new one)
	 * @param listType the list request type whose screen asks for it (GET_MSG_UNARRIVED_NEW with
	 *                 itype), or null
	 * @return the push's number
	 */
	public static String push(Store store, String id, String toMid, int type, String message, JSONObject warn, Integer listType) {
		JSONObject p = new JSONObject(true);
		p.put("id", id == null ? store.newId() : id);
		p.put("toMid", toMid);
		p.put("type", type);
		p.put("message", message);
		p.put("warn", warn.toJSONString());
		p.put("listType", listType);
		p.put("arrived", false);
		p.put("read", false);
		p.put("time", System.currentTimeMillis());
		store.table("-", PUSH_TABLE).put(p.getString("id"), p);
		return p.getString("id");
	}

	/** The warn part of a push: its company, whether it counts as unread (1), its text, sound. */
	public static JSONObject warn(String coId, int warnType, String text, Integer voiceType) {
		JSONObject w = new JSONObject(true);
		w.put("coId", coId);
		w.put("warnType", warnType);
		w.put("warn", text);
		w.put("voiceType", voiceType);
		return w;
	}

	private static Map<String, JSONObject> talks(Req req) {
		return req.store.table("-", TALK_TABLE);
	}

	/** The receiver's mute setting for messages from the sender (1 sound, 2 silent). */
	private static int remind(Store store, String mid, String fromMid) {
		JSONObject r = store.table("-", REMIND_TABLE).get(mid + "|" + fromMid);
		return r == null ? 1 : r.getIntValue("remind");
	}

	Reply talk(Req req) {
		Store.Account a = req.account();
		String to = req.str("toMan");
		if (to == null || req.store.account(to) == null) {
			return Reply.error(-10, "联系人不存在");
		}
		JSONObject msg = JSON.parseObject(req.str("content"));
		if (msg == null) {
			return Reply.error(-10, "消息内容为空");
		}
		String coId = req.str("mCoId") != null ? req.str("mCoId") : a.coId;
		String sendNo = req.store.newId();
		long sendTime = System.currentTimeMillis();
		// the sender's own row number means nothing to the receiver; the server's number does
		msg.remove("id");
		msg.put("sendNo", sendNo);
		msg.put("sendTime", sendTime);
		msg.put("time", String.valueOf(sendTime));
		msg.put("send_status", SENT);
		JSONObject row = new JSONObject(true);
		row.put("sendNo", sendNo);
		row.put("from", a.mid);
		row.put("toMan", to);
		row.put("coId", coId);
		row.put("content", msg.toJSONString());
		row.put("sendTime", sendTime);
		row.put("status", SENT);
		row.put("back", false);
		row.put("del", new JSONArray());
		talks(req).put(sendNo, row);
		String text = msg.getIntValue("type") == 0 ? msg.getString("content") : summary(msg.getIntValue("type"));
		push(req.store, sendNo, to, pushType("TALK"), msg.toJSONString(),
				warn(coId, 1, a.mName + ":" + text, remind(req.store, to, a.mid)), null);
		JSONObject reply = new JSONObject(true);
		reply.put("sendNo", sendNo);
		reply.put("sendTime", sendTime);
		return Reply.ok(reply);
	}

	/** What the notice says of a message that is no text (MsgTypeEnum order). */
	private static String summary(int type) {
		String[] names = { "", "[图片]", "[语音]", "[视频]", "[位置]", "[文件]", "[链接]", "", "[红包]" };
		return type > 0 && type < names.length && names[type].length() > 0 ? names[type] : "[消息]";
	}

	/** A chat picture, voice, video or file: stored, answered as its UpFileData. */
	Reply upload(Req req) {
		req.account();
		JSONObject up = FileArea.upFile(req);
		if (req.str("playTime") != null) {
			up.put("playTime", Integer.valueOf(req.str("playTime")));
		}
		return Reply.ok(up);
	}

	/** One message of a conversation as the asking member's history shows it. */
	private static JSONObject historyRow(JSONObject row, String mid) {
		JSONObject m = JSON.parseObject(row.getString("content"));
		m.remove("id");
		m.put("me_id", row.getString("from"));
		m.put("friend_id", row.getString("toMan"));
		m.put("sendNo", row.getString("sendNo"));
		m.put("globalMsgId", row.getString("sendNo"));
		m.put("who", mid.equals(row.getString("from")) ? 0 : 1);
		m.put("send_status", row.getIntValue("status"));
		if (row.getBooleanValue("back")) {
			m.put("type", SYSINFO);
			m.put("content", "撤回了一条消息");
		}
		return m;
	}

	/**
	 * The conversation with toMan, oldest first: the page before prevId, after nextId or the
	 * newest one; with a keyword only the texts that hold it.
	 */
	Reply history(Req req) {
		Store.Account a = req.account();
		String other = req.str("toMan");
		String keyword = req.str("keyword");
		Long prevId = number(req.str("prevId"));
		Long nextId = number(req.str("nextId"));
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject row : talks(req).values()) {
			boolean between = a.mid.equals(row.getString("from")) && String.valueOf(other).equals(row.getString("toMan"))
					|| a.mid.equals(row.getString("toMan")) && String.valueOf(other).equals(row.getString("from"));
			if (!between || row.getJSONArray("del").contains(a.mid)) {
				continue;
			}
			long no = Long.parseLong(row.getString("sendNo"));
			if (prevId != null && no >= prevId || nextId != null && no <= nextId) {
				continue;
			}
			JSONObject m = historyRow(row, a.mid);
			if (keyword != null && (m.getIntValue("type") != 0 || !String.valueOf(m.getString("content")).contains(keyword))) {
				continue;
			}
			all.add(m);
		}
		int size = req.size(15);
		List<JSONObject> page = nextId != null ? all.subList(0, Math.min(size, all.size()))
				: all.subList(Math.max(0, all.size() - size), all.size());
		return Reply.list(new ArrayList<JSONObject>(page), all.size());
	}

	private static Long number(String s) {
		try {
			return s == null || s.length() == 0 ? null : Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A member deletes a message from his own history. */
	Reply historyDel(Req req) {
		Store.Account a = req.account();
		JSONObject row = talks(req).get(req.str("sendNo"));
		if (row == null || !a.mid.equals(row.getString("from")) && !a.mid.equals(row.getString("toMan"))) {
			return Reply.error(-10, "消息不存在");
		}
		if (!row.getJSONArray("del").contains(a.mid)) {
			row.getJSONArray("del").add(a.mid);
		}
		return Reply.ok();
	}

	/** The sender recalls his message (sendNos: "sendNo,..."): the receiver is told (DEL_TALKMSG). */
	Reply back(Req req) {
		Store.Account a = req.account();
		String sendNos = req.str("sendNos");
		JSONObject row = sendNos == null ? null : talks(req).get(sendNos.split(",")[0]);
		if (row == null) {
			return Reply.error(-10, "消息不存在");
		}
		if (!a.mid.equals(row.getString("from"))) {
			return Reply.error(-10, "只能撤回自己发送的消息");
		}
		if (System.currentTimeMillis() - row.getLongValue("sendTime") > BACK_MILLIS) {
			return Reply.error(-10, "发送时间超过2分钟的消息，不能被撤回");
		}
		row.put("back", true);
		// a message not arrived yet is no longer handed out
		JSONObject talkPush = req.store.table("-", PUSH_TABLE).get(row.getString("sendNo"));
		if (talkPush != null) {
			talkPush.put("arrived", true);
		}
		JSONObject msg = historyRow(row, row.getString("toMan"));
		msg.put("me_id", row.getString("toMan"));
		msg.put("friend_id", row.getString("from"));
		msg.put("content", a.mName + "撤回了一条消息");
		push(req.store, null, row.getString("toMan"), pushType("DEL_TALKMSG"), msg.toJSONString(),
				warn(row.getString("coId"), 0, a.mName + "撤回了一条消息", null), null);
		return Reply.ok();
	}

	/** remind 2 mutes the conversation with fromMid for the asking member, 1 turns sound back on. */
	Reply setRemind(Req req) {
		Store.Account a = req.account();
		String from = req.str("fromMid");
		String remind = req.str("remind");
		if (from == null || !"1".equals(remind) && !"2".equals(remind)) {
			return Reply.error(-10, "参数错误");
		}
		JSONObject r = new JSONObject(true);
		r.put("remind", Integer.valueOf(remind));
		req.store.table("-", REMIND_TABLE).put(a.mid + "|" + from, r);
		return Reply.ok();
	}

	Reply getRemind(Req req) {
		Store.Account a = req.account();
		JSONObject r = new JSONObject(true);
		r.put("remind", remind(req.store, a.mid, req.str("fromMid")));
		return Reply.ok(r);
	}

	/** The payloads of the member's pushes not arrived yet (only those of one list with itype). */
	Reply unarrived(Req req) {
		Store.Account a = req.account();
		Integer listType = req.integer("msgItype");
		List<String> payloads = new ArrayList<String>();
		for (JSONObject p : req.store.table("-", PUSH_TABLE).values()) {
			if (a.mid.equals(p.getString("toMid")) && !p.getBooleanValue("arrived")
					&& (listType == null || listType.equals(p.getInteger("listType")))) {
				payloads.add(p.getString("type") + "|" + a.mid + "|" + p.getString("id") + "||" + p.getString("message") + "||"
						+ p.getString("warn"));
			}
		}
		return Reply.list(payloads, payloads.size());
	}

	/** The phone got the push sendNo; a message's sender learns it arrived. */
	Reply arrived(Req req) {
		Store.Account a = req.account();
		JSONObject p = req.store.table("-", PUSH_TABLE).get(req.str("sendNo"));
		if (p == null || !a.mid.equals(p.getString("toMid"))) {
			return Reply.error(-10, "消息不存在");
		}
		p.put("arrived", true);
		JSONObject row = talks(req).get(p.getString("id"));
		if (row != null && p.getIntValue("type") == pushType("TALK")) {
			status(req.store, row, RECEIVED);
		}
		return Reply.ok();
	}

	/** Raises a message's status and tells its sender ("sendNo|status"). */
	private static void status(Store store, JSONObject row, int status) {
		if (row.getIntValue("status") >= status) {
			return;
		}
		row.put("status", status);
		push(store, null, row.getString("from"), StubServer.type("REQUEST_MSG_SEND_TYPE"), row.getString("sendNo") + "|" + status,
				warn(row.getString("coId"), 0, null, null), null);
	}

	/** The pushes with these numbers ("11,12") were read. */
	Reply read(Req req) {
		Store.Account a = req.account();
		String sendNos = req.str("sendNo");
		if (sendNos != null) {
			for (String no : sendNos.split(",")) {
				JSONObject p = req.store.table("-", PUSH_TABLE).get(no.trim());
				if (p != null && a.mid.equals(p.getString("toMid"))) {
					p.put("read", true);
				}
			}
		}
		return Reply.ok();
	}

	/**
	 * The receiver reports a message arrived or read: as content "sendNo|status" or as the
	 * queued receipt's send_no and send_status.
	 */
	Reply sendType(Req req) {
		Store.Account a = req.account();
		String sendNo = req.str("send_no");
		String status = req.str("send_status");
		String content = req.str("content");
		if (content != null && content.contains("|")) {
			sendNo = content.split("\\|")[0];
			status = content.split("\\|")[1];
		}
		JSONObject row = sendNo == null ? null : talks(req).get(sendNo);
		if (row == null || !a.mid.equals(row.getString("toMan"))) {
			return Reply.error(-10, "消息不存在");
		}
		int s = number(status) == null ? 0 : number(status).intValue();
		if (s != RECEIVED && s != READ) {
			return Reply.error(-10, "参数错误");
		}
		status(req.store, row, s);
		return Reply.ok();
	}

	/** A member opened a red packet: it is kept and the sender's chat tells him who did. */
	Reply hbReceived(Req req) {
		Store.Account a = req.account();
		String issued = req.str("issuedMid");
		JSONObject packet = JSON.parseObject(req.str("universal"));
		if (issued == null || req.store.account(issued) == null || packet == null) {
			return Reply.error(-10, "红包不存在");
		}
		JSONObject row = new JSONObject(true);
		row.put("issuedMid", issued);
		row.put("getMid", a.mid);
		row.put("envId", packet.getString("envId"));
		row.put("type", req.integer("type"));
		row.put("dId", req.str("dId"));
		row.put("getFinish", req.integer("getFinish"));
		row.put("time", System.currentTimeMillis());
		req.store.table("-", HB_TABLE).put(req.store.newId(), row);
		if (Integer.valueOf(StubServer.type("TALK")).equals(req.integer("type"))) {
			String sendNo = req.store.newId();
			JSONObject msg = new JSONObject(true);
			msg.put("me_id", issued);
			msg.put("friend_id", a.mid);
			msg.put("title", a.mName);
			msg.put("content", a.mName + "领取了你的红包");
			msg.put("type", SYSINFO);
			msg.put("pic", req.str("universal"));
			msg.put("sendNo", sendNo);
			msg.put("time", String.valueOf(System.currentTimeMillis()));
			Store.Account issuer = req.store.account(issued);
			push(req.store, sendNo, issued, pushType("TALK"), msg.toJSONString(),
					warn(issuer.coId, 1, msg.getString("content"), null), null);
		}
		return Reply.ok();
	}
}
