package com.sytevio.wq.stub.server.areas;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Chat: a sent message (TALK: toMan, content = the MsgData as JSON) is kept and answered with
 * its global number (sendNo) and the server's send time.
 */
public class TalkArea implements Area {

	/** Table of sent messages (all companies: chat is between members). */
	public static final String TALK_TABLE = "talk";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("TALK"), this::talk);
	}

	Reply talk(Req req) {
		Store.Account a = req.account();
		String sendNo = req.store.newId();
		long sendTime = System.currentTimeMillis();
		JSONObject row = new JSONObject(true);
		row.put("sendNo", sendNo);
		row.put("from", a.mid);
		row.put("toMan", req.str("toMan"));
		row.put("content", req.str("content"));
		row.put("sendTime", sendTime);
		req.store.table("-", TALK_TABLE).put(sendNo, row);
		JSONObject msg = new JSONObject(true);
		msg.put("sendNo", sendNo);
		msg.put("sendTime", sendTime);
		return Reply.ok(msg);
	}
}
