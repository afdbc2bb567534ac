package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * The work circle (工作圈: a member's posts, seen by his friends and colleagues) and
 * the company weibo (同事圈: posts of one company, with categories, follows and mentions). Both keep
 * posts, comments and likes the same way: the work circle in the shared table space ("-"), the
 * weibo in the company's. A post is sent as the app's WcData / WeBoData (replies and likes as JSON
 * text, attachments as the "files" JSON list), a comment as CenterReplysData.
 *
 * Follows are kept in {@code table(coId, "attention")}, row id {@code mid + ":" + targetMid}
 * (fields mid, targetMid, time): WEBO_ATTENTION writes and removes them.
 */
public class FeedArea implements Area {

	/** WC_DETAILS of a post that is gone (WcActivity opens its error page on it). */
	public static final int ERR_WC_GONE = -1252;
	/** WEBO_DETAILS of a post that is gone (WeBoActivity opens its error page on it). */
	public static final int ERR_WEBO_GONE = -351;
	public static final int ERR_FEED = -350;

	public static final String ATTENTION_TABLE = "attention";
	public static final String CATEGORY_TABLE = "webo_category";

	/** The categories a company starts with (the server's configuration, kept in its store). */
	static final String[] CATEGORIES = { "工作分享", "日报", "审批", "业务笔记" };

	/** One of the two feeds: where it keeps its tables and how a post is named to the app. */
	static final class Feed {
		final boolean wc;
		final String posts, replies, zans, photos;
		final int errGone;

		Feed(boolean wc) {
			this.wc = wc;
			String p = wc ? "wc" : "webo";
			posts = p;
			replies = p + "_reply";
			zans = p + "_zan";
			photos = p + "_photo";
			errGone = wc ? ERR_WC_GONE : ERR_WEBO_GONE;
		}

		/** The table space: the shared one for the work circle, the company's for the weibo. */
		String space(Req req) {
			if (wc) {
				req.account();
				return "-";
			}
			return req.coId();
		}
	}

	static final Feed WC = new Feed(true);
	static final Feed WEBO = new Feed(false);

	private static final int LIST = 0, ATTENTION = 1, AT = 2;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("WC_LIST"), req -> list(req, WC, LIST));
		server.on(StubServer.type("WC_ADD"), req -> add(req, WC));
		server.on(StubServer.type("WC_DETAILS"), req -> details(req, WC));
		server.on(StubServer.type("WC_DEL"), req -> delete(req, WC));
		server.on(StubServer.type("WC_COMMENT"), req -> reply(req, WC));
		server.on(StubServer.type("WC_COMMENT_DEL"), req -> deleteReply(req, WC, req.str("replyId")));
		server.on(StubServer.type("WC_ZAN"), req -> zan(req, WC, true));
		server.on(StubServer.type("WC_ZAN_DEL"), req -> zan(req, WC, false));
		server.on(StubServer.type("WC_GET_PHOTO"), req -> photo(req, WC, req.str("oid")));
		server.on(StubServer.type("WC_SET_PHOTO"), req -> setPhoto(req, WC));

		server.on(StubServer.type("GET_WEBO_LIST"), req -> list(req, WEBO, LIST));
		server.on(StubServer.type("WEBO_ATTENTION_LIST"), req -> list(req, WEBO, ATTENTION));
		server.on(StubServer.type("WEBO_AT_LIST"), req -> list(req, WEBO, AT));
		server.on(StubServer.type("WEBO_ADD"), req -> add(req, WEBO));
		server.on(StubServer.type("WEBO_DETAILS"), req -> details(req, WEBO));
		server.on(StubServer.type("WEBO_DELETE"), req -> delete(req, WEBO));
		server.on(StubServer.type("WEBO_REPLY"), req -> reply(req, WEBO));
		server.on(StubServer.type("WEBO_COMMENT"), this::comments);
		server.on(StubServer.type("WEBO_COMMENT_DELETE"), req -> deleteReply(req, WEBO, req.str("reId")));
		server.on(StubServer.type("WEBO_ZAN"), req -> zan(req, WEBO, true));
		server.on(StubServer.type("WEBO_ZAN_DEL"), req -> zan(req, WEBO, false));
		server.on(StubServer.type("WEBO_PHOTO_GET"), req -> photo(req, WEBO, req.str("memberId")));
		server.on(StubServer.type("WEBO_PHOTO_SET"), req -> setPhoto(req, WEBO));
		server.on(StubServer.type("WEBO_CATEGORY_LIST"), this::categories);
		server.on(StubServer.type("WEBO_WARN_GET"), this::warnGet);
		server.on(StubServer.type("WEBO_WARN_SET"), this::warnSet);
		server.on(StubServer.type("WEBO_ATTENTION"), this::attention);

		// the files of a post (and of the other records queued the same way) and cover pictures
		server.on(StubServer.type("WEBO_UP_FILE"), FeedArea::upFile);
		server.on(StubServer.type("WEBO_UPLOAD_PHOTO"), FeedArea::upFile);
	}

	/** A file sent before its record: stored, answered as the AttachmentData the record names by id. */
	static Reply upFile(Req req) {
		req.account();
		return Reply.ok(FileArea.upFile(req));
	}

	/** The AttachmentData of stored files named by id ("3,4"), as the JSON list a record keeps. */
	public static JSONArray attachments(Store store, String fileIds) {
		JSONArray files = new JSONArray();
		if (fileIds != null) {
			for (String id : fileIds.split(",")) {
				Store.StoredFile f = store.file(id.trim());
				if (f != null) {
					JSONObject a = new JSONObject(true);
					a.put("id", f.id);
					a.put("url", f.url());
					a.put("name", f.name);
					a.put("type", attachType(f.mime));
					a.put("fileSize", String.valueOf(f.bytes.length));
					files.add(a);
				}
			}
		}
		return files;
	}

	/** EnumData.AttachType of a stored file by its content type (1 picture, 2 voice, 3 video, 4 file). */
	static int attachType(String mime) {
		String m = mime == null ? "" : mime;
		return m.startsWith("image/") ? 1 : m.startsWith("audio/") ? 2 : m.startsWith("video/") ? 3 : 4;
	}

	static long num(String id) {
		try {
			return Long.parseLong(id);
		} catch (Exception e) {
			return -1;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// ---- who sees a post ----

	/** Whether the viewer is in the author's circle: his friend (FriendArea) or a colleague. */
	static boolean inCircle(Store store, String author, String viewer) {
		JSONObject f = store.table("-", FriendArea.FRIEND_TABLE).get(author + ":" + viewer);
		return (f != null && f.getIntValue("status") == 1) || colleagues(store, author, viewer);
	}

	/** Whether two members work in one company. */
	static boolean colleagues(Store store, String a, String b) {
		for (Store.Member m : store.memberships(a)) {
			if ("1".equals(m.status) && store.isMember(m.coId, b)) {
				return true;
			}
		}
		return false;
	}

	/** Members named in a text as "@[name:number]" (number, phone or email of the account). */
	static List<String> mentioned(Store store, String content) {
		List<String> mids = new ArrayList<String>();
		if (content == null) {
			return mids;
		}
		int at = content.indexOf("@[");
		while (at >= 0) {
			int end = content.indexOf(']', at);
			if (end < 0) {
				break;
			}
			String inner = content.substring(at + 2, end);
			int colon = inner.lastIndexOf(':');
			if (colon >= 0) {
				Store.Account a = store.accountByLogin(inner.substring(colon + 1));
				if (a != null) {
					mids.add(a.mid);
				}
			}
			at = content.indexOf("@[", end);
		}
		return mids;
	}

	/**
	 * Work circle: the author, and his friends and colleagues unless the post is private (2) or shown
	 * to chosen tags only (3: the tags are the author's friend tags, which this server does not
	 * resolve, so such a post stays with its author).
	 * Weibo: every member of the company; a private post (2) only its author and whom it mentions.
	 */
	static boolean visible(Store store, Feed feed, JSONObject post, String viewer) {
		String author = post.getString("mid");
		if (viewer.equals(author)) {
			return true;
		}
		if (feed.wc) {
			String auth = post.getString("authority");
			return inCircle(store, author, viewer) && !"2".equals(auth) && !"3".equals(auth);
		}
		if ("2".equals(post.getString("isPublic"))) {
			return mentioned(store, post.getString("content")).contains(viewer);
		}
		return true;
	}

	/** The post by id, when the viewer may see it; else the feed's "gone" error. */
	static JSONObject post(Req req, Feed feed, String space, String msId, String viewer) {
		JSONObject p = msId == null ? null : req.store.table(space, feed.posts).get(msId);
		if (p == null || !visible(req.store, feed, p, viewer)) {
			throw new Reply.Failure(feed.errGone, "该动态已被删除");
		}
		return p;
	}

	// ---- posts as the app reads them ----

	static List<JSONObject> repliesOf(Store store, Feed feed, String space, String msgId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : store.table(space, feed.replies).values()) {
			if (msgId.equals(r.getString("msgId"))) {
				list.add(r);
			}
		}
		return list;
	}

	/** CenterReplysData of a kept comment. */
	static JSONObject replyOut(JSONObject r) {
		JSONObject o = new JSONObject(true);
		o.put("replyId", r.getString("replyId"));
		o.put("mid", r.getString("mid"));
		o.put("content", r.getString("content"));
		o.put("up_mid", r.getString("up_mid"));
		o.put("gmtCreate", r.getString("gmtCreate"));
		o.put("msgId", r.getString("msgId"));
		return o;
	}

	/** The WcData / WeBoData of a post, with its comments and likes. */
	static JSONObject postOut(Store store, Feed feed, String space, JSONObject p) {
		JSONObject o = new JSONObject(true);
		o.putAll(p);
		String msgId = p.getString("msgId");
		JSONArray replies = new JSONArray();
		for (JSONObject r : repliesOf(store, feed, space, msgId)) {
			replies.add(replyOut(r));
		}
		JSONArray zans = new JSONArray();
		for (JSONObject z : store.table(space, feed.zans).values()) {
			if (msgId.equals(z.getString("msgId"))) {
				JSONObject zan = new JSONObject(true);
				zan.put("mid", z.getString("mid"));
				Store.Account a = store.account(z.getString("mid"));
				zan.put("mName", a == null ? null : a.mName);
				zans.add(zan);
			}
		}
		o.put("replyCnt", String.valueOf(replies.size()));
		o.put("replyList", replies.isEmpty() ? null : replies.toJSONString());
		o.put(feed.wc ? "praiseList" : "zan_list", zans.isEmpty() ? null : zans.toJSONString());
		return o;
	}

	// ---- requests ----

	/**
	 * A page of posts, newest first: after nextId (older) or before prevId (newer), size rows.
	 * The weibo filters by category (clId), author (oid, memberId) and keyword; ATTENTION takes
	 * the authors the member follows, AT the posts that concern him (see concerns). The work circle takes one member's posts with oid.
	 */
	Reply list(Req req, Feed feed, int kind) {
		String space = feed.space(req);
		String me = req.account().mid;
		String author = !empty(req.str("oid")) ? req.str("oid") : req.str("memberId");
		String clId = req.str("clId");
		String keyword = req.str("keyword");
		long nextId = num(req.str("nextId"));
		long prevId = num(req.str("prevId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : req.store.table(space, feed.posts).values()) {
			long id = num(p.getString("msgId"));
			if (!visible(req.store, feed, p, me) || (nextId >= 0 && id >= nextId) || (prevId >= 0 && id <= prevId)
					|| (!empty(author) && !author.equals(p.getString("mid")))
					|| (!empty(clId) && !clId.equals(p.getString("clId")))
					|| (!empty(keyword) && !String.valueOf(p.getString("realContent")).toLowerCase()
							.contains(keyword.trim().toLowerCase()))) {
				continue;
			}
			if (kind == ATTENTION && !req.store.table(space, ATTENTION_TABLE).containsKey(me + ":" + p.getString("mid"))) {
				continue;
			}
			if (kind == AT && !concerns(req.store, feed, space, p, me)) {
				continue;
			}
			rows.add(p);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(num(b.getString("msgId")), num(a.getString("msgId")));
			}
		});
		int total = rows.size();
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject p : rows.subList(0, Math.min(req.size(15), rows.size()))) {
			page.add(postOut(req.store, feed, space, p));
		}
		return Reply.list(page, total);
	}

	/**
	 * Whether a post mentions the member, or someone else commented on his post, answered his
	 * comment or mentioned him in a comment.
	 */
	static boolean concerns(Store store, Feed feed, String space, JSONObject p, String me) {
		boolean mine = me.equals(p.getString("mid"));
		if (!mine && mentioned(store, p.getString("content")).contains(me)) {
			return true;
		}
		for (JSONObject r : repliesOf(store, feed, space, p.getString("msgId"))) {
			if (!me.equals(r.getString("mid")) && (mine || me.equals(r.getString("up_mid"))
					|| mentioned(store, r.getString("content")).contains(me))) {
				return true;
			}
		}
		return false;
	}

	/** WC_ADD (WcParams) / WEBO_ADD (WeboParams): a new post; answered with its id (ObjIdData). */
	Reply add(Req req, Feed feed) {
		String space = feed.space(req);
		Store.Account a = req.account();
		String content = req.str("content");
		JSONArray files = attachments(req.store, req.str("fiIds"));
		if (empty(content) && files.isEmpty() && empty(req.str("link"))) {
			throw new Reply.Failure(ERR_FEED, "请输入要分享的内容~");
		}
		JSONObject p = new JSONObject(true);
		String msgId = req.store.newId();
		p.put("msgId", msgId);
		p.put("mid", a.mid);
		p.put("content", content);
		p.put("realContent", empty(req.str("realContent")) ? content : req.str("realContent"));
		p.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
		p.put("files", files.isEmpty() ? null : files.toJSONString());
		p.put("link", req.str("link"));
		p.put("px", req.params.getDouble("pointx"));
		p.put("py", req.params.getDouble("pointy"));
		p.put("addr", req.str("addr"));
		p.put("adName", req.str("adName"));
		String isPub = empty(req.str("isPub")) ? "1" : req.str("isPub");
		if (feed.wc) {
			p.put("authority", isPub);
			p.put("labelIds", req.str("labels"));
			JSONArray warn = new JSONArray();
			if (!empty(req.str("mids"))) {
				for (String mid : req.str("mids").split(",")) {
					Store.Account m = req.store.account(mid.trim());
					if (m != null) {
						JSONObject w = new JSONObject(true);
						w.put("mid", m.mid);
						w.put("mName", m.mName);
						warn.add(w);
					}
				}
			}
			p.put("warnMans", warn.isEmpty() ? null : warn.toJSONString());
		} else {
			p.put("isPublic", isPub);
			p.put("clId", req.str("clId"));
		}
		req.store.table(space, feed.posts).put(msgId, p);
		JSONObject id = new JSONObject(true);
		id.put("id", msgId);
		return Reply.ok(id);
	}

	Reply details(Req req, Feed feed) {
		String space = feed.space(req);
		JSONObject p = post(req, feed, space, req.str("msId"), req.account().mid);
		return Reply.ok(postOut(req.store, feed, space, p));
	}

	/** Only the author deletes a post; on the weibo a company admin may too. Its comments and likes go with it. */
	Reply delete(Req req, Feed feed) {
		String space = feed.space(req);
		Store.Account a = req.account();
		JSONObject p = post(req, feed, space, req.str("msId"), a.mid);
		if (!a.mid.equals(p.getString("mid")) && (feed.wc || !admin(req.store, space, a.mid))) {
			throw new Reply.Failure(ERR_FEED, "只能删除自己发的动态");
		}
		String msgId = p.getString("msgId");
		req.store.table(space, feed.posts).remove(msgId);
		req.store.table(space, feed.replies).values().removeIf(r -> msgId.equals(r.getString("msgId")));
		req.store.table(space, feed.zans).values().removeIf(z -> msgId.equals(z.getString("msgId")));
		return Reply.ok();
	}

	/** Super admin (3) or company admin (4) of the company. */
	static boolean admin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		return m != null && (m.roleId == 3 || m.roleId == 4);
	}

	/** WC_COMMENT / WEBO_REPLY (WeboCommentParams: msId, content, upId): answered with the CenterReplysData. */
	Reply reply(Req req, Feed feed) {
		String space = feed.space(req);
		Store.Account a = req.account();
		JSONObject p = post(req, feed, space, req.str("msId"), a.mid);
		if (empty(req.str("content"))) {
			throw new Reply.Failure(ERR_FEED, "请输入评论内容");
		}
		JSONObject r = new JSONObject(true);
		String replyId = req.store.newId();
		r.put("replyId", replyId);
		r.put("msgId", p.getString("msgId"));
		r.put("mid", a.mid);
		r.put("content", req.str("content"));
		JSONObject up = empty(req.str("upId")) ? null : req.store.table(space, feed.replies).get(req.str("upId"));
		r.put("up_mid", up == null ? null : up.getString("mid"));
		r.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
		req.store.table(space, feed.replies).put(replyId, r);
		if (feed.wc && !a.mid.equals(p.getString("mid"))) {
			// the author learns it by a push (WC_REPLY, a WcReplysData): his circle's message bar
			TalkArea.push(req.store, null, p.getString("mid"), TalkArea.pushType("WC_REPLY"), replyOut(r).toJSONString(),
					TalkArea.warn(null, 1, a.mName + ": " + r.getString("content"), null), null);
		}
		return Reply.ok(replyOut(r));
	}

	/** WEBO_COMMENT: the comments of a post (WeBoReplysData), oldest first, paged by replyId. */
	Reply comments(Req req) {
		String space = WEBO.space(req);
		JSONObject p = post(req, WEBO, space, req.str("msId"), req.account().mid);
		long nextId = num(req.str("nextId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : repliesOf(req.store, WEBO, space, p.getString("msgId"))) {
			if (nextId < 0 || num(r.getString("replyId")) > nextId) {
				rows.add(replyOut(r));
			}
		}
		int total = rows.size();
		return Reply.list(rows.subList(0, Math.min(req.size(15), rows.size())), total);
	}

	/** A comment is deleted by its author; on the weibo also by a company admin. */
	Reply deleteReply(Req req, Feed feed, String replyId) {
		String space = feed.space(req);
		Store.Account a = req.account();
		JSONObject r = replyId == null ? null : req.store.table(space, feed.replies).get(replyId);
		if (r == null) {
			throw new Reply.Failure(ERR_FEED, "该评论已被删除");
		}
		if (!a.mid.equals(r.getString("mid")) && (feed.wc || !admin(req.store, space, a.mid))) {
			throw new Reply.Failure(ERR_FEED, "只能删除自己的评论");
		}
		req.store.table(space, feed.replies).remove(replyId);
		return Reply.ok();
	}

	Reply zan(Req req, Feed feed, boolean on) {
		String space = feed.space(req);
		Store.Account a = req.account();
		JSONObject p = post(req, feed, space, req.str("msId"), a.mid);
		String key = p.getString("msgId") + ":" + a.mid;
		Map<String, JSONObject> zans = req.store.table(space, feed.zans);
		if (on) {
			if (!zans.containsKey(key)) {
				JSONObject z = new JSONObject(true);
				z.put("msgId", p.getString("msgId"));
				z.put("mid", a.mid);
				z.put("time", System.currentTimeMillis());
				zans.put(key, z);
			}
		} else {
			zans.remove(key);
		}
		return Reply.ok();
	}

	/** The cover picture (WeBoSetData.photo) of a member's circle or zone; the sender's own without a member. */
	Reply photo(Req req, Feed feed, String mid) {
		String space = feed.space(req);
		String who = empty(mid) ? req.account().mid : mid;
		JSONObject row = req.store.table(space, feed.photos).get(who);
		JSONObject o = new JSONObject(true);
		o.put("photo", row == null ? null : row.getString("photo"));
		if (!feed.wc) {
			o.put("coId", space);
		}
		return Reply.ok(o);
	}

	/** Sets the sender's cover to an uploaded file (fileId). */
	Reply setPhoto(Req req, Feed feed) {
		String space = feed.space(req);
		Store.Account a = req.account();
		Store.StoredFile f = req.store.file(req.str("fileId"));
		if (f == null) {
			throw new Reply.Failure(ERR_FEED, "图片不存在");
		}
		JSONObject row = new JSONObject(true);
		row.put("mid", a.mid);
		row.put("photo", f.url());
		req.store.table(space, feed.photos).put(a.mid, row);
		return Reply.ok();
	}

	/** The company's weibo categories (WeBoCategoryData: cId, title), made on first use. */
	Reply categories(Req req) {
		String coId = req.coId();
		Map<String, JSONObject> table = req.store.table(coId, CATEGORY_TABLE);
		if (table.isEmpty()) {
			for (String title : CATEGORIES) {
				JSONObject c = new JSONObject(true);
				c.put("cId", req.store.newId());
				c.put("title", title);
				table.put(c.getString("cId"), c);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(table.values());
		return Reply.list(rows, rows.size());
	}

	/** The member's weibo reminder (WeBoSetData.wtype: 1 all posts, 2 followed members only). */
	Reply warnGet(Req req) {
		String coId = req.coId();
		JSONObject row = req.store.table(coId, "webo_warn").get(req.account().mid);
		JSONObject o = new JSONObject(true);
		o.put("wtype", row == null ? 1 : row.getIntValue("wtype"));
		return Reply.ok(o);
	}

	Reply warnSet(Req req) {
		String coId = req.coId();
		Integer w = req.integer("wType");
		if (w == null || (w != 1 && w != 2)) {
			throw new Reply.Failure(ERR_FEED, "提醒类型不对");
		}
		JSONObject row = new JSONObject(true);
		row.put("wtype", w);
		req.store.table(coId, "webo_warn").put(req.account().mid, row);
		return Reply.ok();
	}

	/** Follows (status 1) or stops following (status 2) a member of the company (memberId). */
	Reply attention(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		String target = req.str("memberId");
		if (empty(target) || target.equals(a.mid) || !req.store.isMember(coId, target)) {
			throw new Reply.Failure(ERR_FEED, "不能关注该成员");
		}
		String key = a.mid + ":" + target;
		if ("1".equals(req.str("status"))) {
			JSONObject row = new JSONObject(true);
			row.put("mid", a.mid);
			row.put("targetMid", target);
			row.put("time", System.currentTimeMillis());
			req.store.table(coId, ATTENTION_TABLE).put(key, row);
		} else {
			req.store.table(coId, ATTENTION_TABLE).remove(key);
		}
		return Reply.ok();
	}
}
