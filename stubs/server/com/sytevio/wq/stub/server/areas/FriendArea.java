package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Friends: {@code store.table("-", "friend")}, one row per member and friend under {@code mid + ":" + fmid},
 * fields {@code mid} (the owner), {@code fmid}, {@code status} (1 normal, 2 deleted, 3 blacklist) and
 * {@code summary} (the owner's remark). Friend requests in {@code "friend_apply"} (from + ":" + to, reason,
 * status 1 waiting, 2 accepted), tags in {@code "friend_tag"} (lid, mid the owner, coId null for friends'
 * tags, title, mids). The friend list and its incremental sync answer MemberData rows.
 */
public class FriendArea implements Area {

	public static final String FRIEND_TABLE = "friend";
	static final String FRIEND_STAMP = "friend_stamp";
	static final String APPLY_TABLE = "friend_apply";
	static final String TAG_TABLE = "friend_tag";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("FRIEND_LIST"), this::friends);
		server.on(StubServer.type("FRIEND_SYNC"), this::syncFriends);
		server.on(StubServer.type("FRIEND_SEARCH"), this::search);
		server.on(StubServer.type("FRIEND_APPLY_FOR"), this::apply);
		server.on(StubServer.type("FRIEND_CHECK_APPLY_FOR"), this::accept);
		server.on(StubServer.type("FRIEND_DETAILS"), this::details);
		server.on(StubServer.type("FRIEND_REMARK"), this::remark);
		server.on(StubServer.type("FRIEND_STATUS_EDIT"), this::status);
		server.on(StubServer.type("FRIEND_TAGS_LIST"), this::tags);
		server.on(StubServer.type("FRIEND_TAG_ADD"), this::addTag);
		server.on(StubServer.type("FRIEND_TAG_EDIT"), this::editTag);
		server.on(StubServer.type("FRIEND_TAG_DELETE"), this::deleteTag);
		server.on(StubServer.type("FRIEND_TAG_MEMBERS"), this::tagMembers);
		server.on(StubServer.type("FRIEND_MANY_TAGS"), this::manyTags);
		server.on(StubServer.type("SYSC_LOCAL_CONTACT_INFO"), this::addressBook);
	}

	/**
	 * The phone's address book (manMsg: JSON array of name and mobile): for each number with an
	 * account, LocalContactData with its member and the sender's relation (fStatus 4 friend, 5
	 * blacklisted, 3 asked by the sender, 2 asking the sender, 1 none).
	 */
	Reply addressBook(Req req) {
		Store.Account me = req.account();
		JSONArray book = JSONArray.parseArray(req.str("manMsg") == null ? "[]" : req.str("manMsg"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < book.size(); i++) {
			String mobile = book.getJSONObject(i).getString("mobile");
			Store.Account a = mobile == null ? null : req.store.accountByLogin(mobile);
			if (a == null || a.mid.equals(me.mid)) {
				continue;
			}
			JSONObject f = friendRow(req.store, me.mid, a.mid);
			JSONObject asked = req.store.table("-", APPLY_TABLE).get(me.mid + ":" + a.mid);
			JSONObject asking = req.store.table("-", APPLY_TABLE).get(a.mid + ":" + me.mid);
			int status = 1;
			if (f != null && f.getIntValue("status") == 1) {
				status = 4;
			} else if (f != null && f.getIntValue("status") == 3) {
				status = 5;
			} else if (asking != null && asking.getIntValue("status") == 1) {
				status = 2;
			} else if (asked != null && asked.getIntValue("status") == 1) {
				status = 3;
			}
			JSONObject o = new JSONObject(true);
			o.put("mobile", mobile);
			o.put("mobileMid", a.mid);
			o.put("name", a.mName);
			o.put("mLogo", a.mLogo);
			o.put("fStatus", status);
			rows.add(o);
		}
		return Reply.list(rows, rows.size());
	}

	static Map<String, JSONObject> friendTable(Store store) {
		return store.table("-", FRIEND_TABLE);
	}

	static JSONObject friendRow(Store store, String owner, String fmid) {
		return friendTable(store).get(owner + ":" + fmid);
	}

	/** Makes (or restores) the owner's friendship with fmid. */
	static void befriend(Store store, String owner, String fmid) {
		JSONObject f = friendRow(store, owner, fmid);
		if (f == null) {
			f = new JSONObject(true);
			f.put("mid", owner);
			f.put("fmid", fmid);
			friendTable(store).put(owner + ":" + fmid, f);
		}
		f.put("status", 1);
	}

	/** A person as the owner sees him: profile, friend status (-1 none), remark, the owner's friend tags on him. */
	static JSONObject asSeenBy(Store store, String owner, Store.Account a) {
		JSONObject o = ContactArea.memberData(a);
		JSONObject f = friendRow(store, owner, a.mid);
		o.put("status", f == null ? -1 : f.getInteger("status"));
		if (f != null) {
			o.put("summary", f.getString("summary"));
		}
		String tags = tagsOf(store, owner, null, a.mid);
		if (tags != null) {
			o.put("labelList", tags);
		}
		return o;
	}

	/** The owner's friends as MemberData, each stamped with its modify time. */
	static List<JSONObject> stampedFriends(Store store, String owner) {
		Map<String, JSONObject> stamps = store.table("-", FRIEND_STAMP);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : new ArrayList<JSONObject>(friendTable(store).values())) {
			Store.Account a = store.account(f.getString("fmid"));
			if (owner.equals(f.getString("mid")) && a != null) {
				rows.add(ContactArea.stamp(stamps, owner + ":" + a.mid, asSeenBy(store, owner, a), "modifyTime"));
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

	// ---- finding and asking ----

	/** The member whose phone number, member number or email is the keyword (none: an empty list). */
	Reply search(Req req) {
		Store.Account me = req.account();
		String key = req.str("keyword");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Store.Account a = key == null ? null : req.store.accountByLogin(key.trim());
		if (a != null) {
			rows.add(asSeenBy(req.store, me.mid, a));
		}
		return Reply.list(rows, rows.size());
	}

	/** The friend request pushed to a member's phone (MemberReqData: who asks, why, what the button offers). */
	static JSONObject request(Store.Account from, String reason, int status, int flag) {
		JSONObject o = new JSONObject(true);
		o.put("mid", from.mid);
		o.put("mName", from.mName);
		o.put("mLogo", from.mLogo);
		o.put("reason", reason);
		o.put("status", status);
		o.put("flag", flag);
		return o;
	}

	/** Asks friendMemberId to be friends (joinReason); he learns it by a push. */
	Reply apply(Req req) {
		Store.Account me = req.account();
		Store.Account to = req.store.account(req.str("friendMemberId"));
		if (to == null || to.mid.equals(me.mid)) {
			return Reply.error(ContactArea.ERR_NO_RECORD, "该用户不存在");
		}
		JSONObject f = friendRow(req.store, me.mid, to.mid);
		if (f != null && f.getIntValue("status") == 1) {
			return Reply.error(ContactArea.ERR_INPUT, "你们已经是好友了");
		}
		JSONObject r = new JSONObject(true);
		r.put("from", me.mid);
		r.put("to", to.mid);
		r.put("reason", req.str("joinReason"));
		r.put("status", 1);
		r.put("time", ContactArea.now());
		req.store.table("-", APPLY_TABLE).put(me.mid + ":" + to.mid, r);
		TalkArea.push(req.store, null, to.mid, TalkArea.pushType("FRIEND_APPLY_FOR"),
				request(me, req.str("joinReason"), 1, 2).toJSONString(),
				TalkArea.warn(null, 1, me.mName + "请求添加你为好友", 1), null);
		return Reply.ok();
	}

	/** Accepts (status 2) the request friendMemberId sent: both list each other; he learns it by a push. */
	Reply accept(Req req) {
		Store.Account me = req.account();
		Store.Account from = req.store.account(req.str("friendMemberId"));
		JSONObject r = from == null ? null : req.store.table("-", APPLY_TABLE).get(from.mid + ":" + me.mid);
		if (r == null) {
			return Reply.error(ContactArea.ERR_NO_RECORD, "该好友申请不存在");
		}
		if (!"2".equals(req.str("status"))) {
			return Reply.error(ContactArea.ERR_INPUT, "操作类型错误");
		}
		r.put("status", 2);
		befriend(req.store, me.mid, from.mid);
		befriend(req.store, from.mid, me.mid);
		TalkArea.push(req.store, null, from.mid, TalkArea.pushType("FRIEND_APPLY_OK"),
				request(me, r.getString("reason"), 2, 2).toJSONString(),
				TalkArea.warn(null, 1, me.mName + "通过了你的好友申请", 1), null);
		return Reply.ok();
	}

	// ---- a friend ----

	static Store.Account person(Req req, String key) {
		Store.Account a = req.store.account(req.str(key));
		if (a == null) {
			throw new Reply.Failure(ContactArea.ERR_NO_RECORD, "该用户不存在");
		}
		return a;
	}

	static JSONObject friendOf(Req req) {
		JSONObject f = friendRow(req.store, req.account().mid, req.str("fmid"));
		if (f == null) {
			throw new Reply.Failure(ContactArea.ERR_NO_RECORD, "对方还不是你的好友");
		}
		return f;
	}

	/** A member (fmid) as the sender sees him. */
	Reply details(Req req) {
		return Reply.ok(asSeenBy(req.store, req.account().mid, person(req, "fmid")));
	}

	/** The sender's remark (summary) on a friend (fmid). */
	Reply remark(Req req) {
		JSONObject f = friendOf(req);
		String summary = req.str("summary");
		f.put("summary", summary == null || summary.length() == 0 ? null : summary);
		return Reply.ok();
	}

	/** The sender's friend status for fmid: 1 normal, 2 deleted, 3 blacklist. */
	Reply status(Req req) {
		JSONObject f = friendOf(req);
		Integer status = req.integer("status");
		if (status == null || status < 1 || status > 3) {
			return Reply.error(ContactArea.ERR_INPUT, "操作类型错误");
		}
		f.put("status", status);
		return Reply.ok();
	}

	// ---- tags ----

	static Map<String, JSONObject> tagTable(Store store) {
		return store.table("-", TAG_TABLE);
	}

	/** The owner's tags (of the company coId, null for friends' tags) holding mid, as MemberTagData JSON text; null for none. */
	static String tagsOf(Store store, String owner, String coId, String mid) {
		JSONArray list = new JSONArray();
		for (JSONObject t : tagTable(store).values()) {
			if (owner.equals(t.getString("mid")) && same(coId, t.getString("coId")) && t.getJSONArray("mids").contains(mid)) {
				list.add(tagData(t));
			}
		}
		return list.isEmpty() ? null : list.toJSONString();
	}

	static boolean same(String a, String b) {
		return a == null || a.length() == 0 ? b == null : a.equals(b);
	}

	/** A tag as MemberTagData reads it (labelFriends: its members as JSON text). */
	static JSONObject tagData(JSONObject t) {
		JSONObject o = new JSONObject(true);
		o.put("lid", t.getString("lid"));
		o.put("coId", t.getString("coId"));
		o.put("title", t.getString("title"));
		o.put("labelFriends", t.getJSONArray("mids").toJSONString());
		o.put("fCount", t.getJSONArray("mids").size());
		return o;
	}

	static JSONObject tag(Req req) {
		JSONObject t = tagTable(req.store).get(req.str("labelId"));
		if (t == null || !req.account().mid.equals(t.getString("mid"))) {
			throw new Reply.Failure(ContactArea.ERR_NO_RECORD, "该标签不存在");
		}
		return t;
	}

	static JSONArray midList(String mids) {
		JSONArray list = new JSONArray();
		if (mids != null) {
			for (String mid : mids.split(",")) {
				if (mid.trim().length() > 0 && !list.contains(mid.trim())) {
					list.add(mid.trim());
				}
			}
		}
		return list;
	}

	/** All the sender's tags. */
	Reply tags(Req req) {
		String me = req.account().mid;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : tagTable(req.store).values()) {
			if (me.equals(t.getString("mid"))) {
				rows.add(tagData(t));
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** A new tag (labelName) on members (lFriends), of the company mCoId or of friends. */
	Reply addTag(Req req) {
		String me = req.account().mid;
		String coId = req.str("mCoId");
		if (coId != null) {
			coId = req.coId();
		}
		JSONObject t = new JSONObject(true);
		t.put("lid", req.store.newId());
		t.put("mid", me);
		t.put("coId", coId);
		t.put("title", ContactArea.required(req, "labelName", "请输入标签名字"));
		t.put("mids", midList(req.str("lFriends")));
		tagTable(req.store).put(t.getString("lid"), t);
		return Reply.ok(tagData(t));
	}

	Reply editTag(Req req) {
		JSONObject t = tag(req);
		t.put("title", ContactArea.required(req, "labelName", "请输入标签名字"));
		t.put("mids", midList(req.str("lFriends")));
		return Reply.ok(tagData(t));
	}

	Reply deleteTag(Req req) {
		tagTable(req.store).remove(tag(req).getString("lid"));
		return Reply.ok();
	}

	/** The members of a tag as MemberData. */
	Reply tagMembers(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object mid : tag(req).getJSONArray("mids")) {
			Store.Account a = req.store.account(String.valueOf(mid));
			if (a != null) {
				rows.add(ContactArea.memberData(a));
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** Puts a member (fmid) under exactly the sender's tags listed in labels (of the company mCoId or of friends). */
	Reply manyTags(Req req) {
		String me = req.account().mid;
		String fmid = person(req, "fmid").mid;
		String coId = req.str("mCoId");
		List<String> labels = Arrays.asList(req.str("labels") == null ? new String[0] : req.str("labels").split(","));
		for (JSONObject t : tagTable(req.store).values()) {
			if (me.equals(t.getString("mid")) && same(coId, t.getString("coId"))) {
				JSONArray mids = new JSONArray();
				mids.addAll(t.getJSONArray("mids"));
				mids.remove(fmid);
				if (labels.contains(t.getString("lid"))) {
					mids.add(fmid);
				}
				t.put("mids", mids);
			}
		}
		return Reply.ok();
	}
}
