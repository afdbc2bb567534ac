package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Friends: {@code store.table("-", "friend")}, one row per member and friend under {@code mid + ":" + fmid},
 * fields {@code mid} (the owner), {@code fmid}, {@code status} (1 normal, 2 deleted, 3 blacklist) and
 * {@code summary} (the owner's remark). The friend list and its incremental sync answer MemberData rows.
 */
public class FriendArea implements Area {

	public static final String FRIEND_TABLE = "friend";
	static final String FRIEND_STAMP = "friend_stamp";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("FRIEND_LIST"), this::friends);
		server.on(StubServer.type("FRIEND_SYNC"), this::syncFriends);
	}

	static Map<String, JSONObject> friendTable(Store store) {
		return store.table("-", FRIEND_TABLE);
	}

	/** The owner's friends as MemberData, each stamped with its modify time. */
	static List<JSONObject> stampedFriends(Store store, String owner) {
		Map<String, JSONObject> stamps = store.table("-", FRIEND_STAMP);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : new ArrayList<JSONObject>(friendTable(store).values())) {
			Store.Account a = store.account(f.getString("fmid"));
			if (owner.equals(f.getString("mid")) && a != null) {
				JSONObject o = ContactArea.memberData(a);
				o.put("status", f.getInteger("status"));
				o.put("summary", f.getString("summary"));
				rows.add(ContactArea.stamp(stamps, owner + ":" + a.mid, o, "modifyTime"));
			}
		}
		return rows;
	}

	/** The full friend list (page, size). */
	Reply friends(Req req) {
		return ContactArea.page(req, stampedFriends(req.store, req.account().mid));
	}

	/** Friends changed after modifyTime (all without it). */
	Reply syncFriends(Req req) {
		long since = ContactArea.longParam(req, "modifyTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : stampedFriends(req.store, req.account().mid)) {
			if (f.getLongValue("modifyTime") > since) {
				rows.add(f);
			}
		}
		return Reply.list(rows, rows.size());
	}
}
