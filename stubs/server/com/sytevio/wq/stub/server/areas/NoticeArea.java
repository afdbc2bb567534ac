package com.sytevio.wq.stub.server.areas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Notices (公告): published by a company admin to the whole company or to chosen members and
 * departments, in a category, with uploaded pictures and files. Tables per company: {@code notice}
 * (id, title, content, files, clId, scMids, scDpIds, mid, gmtCreate) and {@code notice_category}
 * (the company's categories, cId, title: the server's configuration, made when first asked for).
 * A published notice is pushed to the members it reaches ({@link TalkArea#push}).
 */
public class NoticeArea implements Area {

	public static final String NOTICE = "notice";
	public static final String CATEGORY = "notice_category";
	/** The categories a company starts with. */
	static final String[] CATEGORIES = { "通知", "新闻", "制度" };

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_NOTICE_CATELOG"), this::categories);
		server.on(StubServer.type("GET_NOTICE_LIST"), this::list);
		server.on(StubServer.type("GET_NOTICE_DETAIL"), this::detail);
		server.on(StubServer.type("PUBLISH_NOTICE"), this::publish);
		server.on(StubServer.type("DEL_NOTICE"), this::delete);
		server.on(StubServer.type("NOTICE_UP_FILE"), DiscussArea::upload);
	}

	static boolean isAdmin(Req req, String coId) {
		Store.Member m = req.store.member(coId, req.account().mid);
		return m != null && (m.roleId == 3 || m.roleId == 4);
	}

	static void checkAdmin(Req req, String coId) {
		if (!isAdmin(req, coId)) {
			throw new Reply.Failure(-653, "只有管理员可以管理公告");
		}
	}

	Map<String, JSONObject> categoryTable(Req req, String coId) {
		Map<String, JSONObject> t = req.store.table(coId, CATEGORY);
		if (t.isEmpty()) {
			for (String title : CATEGORIES) {
				JSONObject c = new JSONObject(true);
				c.put("cId", req.store.newId());
				c.put("title", title);
				c.put("gCoId", coId);
				t.put(c.getString("cId"), c);
			}
		}
		return t;
	}

	Reply categories(Req req) {
		String coId = DiscussArea.coId(req);
		List<JSONObject> out = new ArrayList<JSONObject>(categoryTable(req, coId).values());
		return Reply.list(out, out.size());
	}

	/** Whether the notice reaches the member: the whole company, or a chosen member or department. */
	static boolean reaches(Req req, String coId, JSONObject n, String mid) {
		List<String> mids = DiscussArea.split(n.getString("scMids"));
		List<String> deps = DiscussArea.split(n.getString("scDpIds"));
		if (mid.equals(n.getString("mid")) || (mids.isEmpty() && deps.isEmpty()) || mids.contains(mid)) {
			return true;
		}
		for (String dp : deps) {
			JSONObject dep = req.store.table(coId, "department").get(dp);
			if (dep != null && dep.getJSONArray("mids") != null && dep.getJSONArray("mids").contains(mid)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject item(JSONObject n, String coId) {
		JSONObject o = new JSONObject(true);
		o.put("id", n.getString("id"));
		o.put("title", n.getString("title"));
		String content = n.getString("content") == null ? "" : n.getString("content");
		o.put("summary", content.length() > 30 ? content.substring(0, 30) : content);
		String img = null;
		for (Object f : n.getJSONArray("files")) {
			if (img == null && ((JSONObject) f).getIntValue("type") == 1) {
				img = ((JSONObject) f).getString("url");
			}
		}
		o.put("imgUrl", img);
		o.put("gmtCreate", n.getString("gmtCreate"));
		o.put("clId", n.getString("clId"));
		o.put("listShowTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(n.getLongValue("gmtCreate"))));
		o.put("gCoId", coId);
		return o;
	}

	/** The notices reaching the member (of a category), newest first; prevId asks for newer ones, nextId for older. */
	Reply list(Req req) {
		String coId = DiscussArea.coId(req);
		String me = req.account().mid;
		String clId = req.str("clId");
		long prevId = DiscussArea.longOf(req.str("prevId"), -1), nextId = DiscussArea.longOf(req.str("nextId"), -1);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : DiscussArea.newestFirst(req.store.table(coId, NOTICE).values(), "id")) {
			long id = n.getLongValue("id");
			if (!reaches(req, coId, n, me) || (clId != null && clId.length() > 0 && !clId.equals(n.getString("clId")))
					|| (prevId >= 0 && id <= prevId) || (nextId >= 0 && id >= nextId)) {
				continue;
			}
			out.add(item(n, coId));
		}
		int size = req.size(15);
		return Reply.list(new ArrayList<JSONObject>(out.subList(0, Math.min(size, out.size()))), out.size());
	}

	JSONObject notice(Req req, String coId) {
		JSONObject n = req.store.table(coId, NOTICE).get(req.str("noId"));
		if (n == null || !reaches(req, coId, n, req.account().mid)) {
			throw new Reply.Failure(-10, "公告不存在或已被删除");
		}
		return n;
	}

	Reply detail(Req req) {
		String coId = DiscussArea.coId(req);
		JSONObject n = notice(req, coId);
		JSONObject o = new JSONObject(true);
		o.put("id", n.getString("id"));
		o.put("title", n.getString("title"));
		o.put("content", n.getString("content"));
		o.put("files", n.getJSONArray("files").toJSONString());
		o.put("clId", n.getString("clId"));
		JSONArray mans = new JSONArray();
		for (String mid : DiscussArea.split(n.getString("scMids"))) {
			JSONObject m = new JSONObject(true);
			m.put("mid", mid);
			mans.add(m);
		}
		o.put("scMans", mans.toJSONString());
		JSONArray deps = new JSONArray();
		for (String dp : DiscussArea.split(n.getString("scDpIds"))) {
			JSONObject d = new JSONObject(true);
			d.put("scId", n.getString("id") + "-" + dp);
			d.put("dpId", dp);
			d.put("noId", n.getString("id"));
			deps.add(d);
		}
		o.put("scDps", deps.toJSONString());
		o.put("gCoId", coId);
		return Reply.ok(o);
	}

	Reply publish(Req req) {
		String coId = DiscussArea.coId(req);
		checkAdmin(req, coId);
		if (DiscussArea.isBlank(req.str("title"))) {
			throw new Reply.Failure(-10, "请输入公告标题");
		}
		JSONObject n = new JSONObject(true);
		n.put("id", req.store.newId());
		n.put("title", req.str("title"));
		n.put("content", req.str("content"));
		n.put("files", DiscussArea.files(req, coId, req.str("fiId") != null ? req.str("fiId") : req.str("fiIds")));
		String clId = req.str("clId");
		n.put("clId", clId != null && categoryTable(req, coId).containsKey(clId) ? clId : null);
		n.put("scMids", req.str("scMids"));
		n.put("scDpIds", req.str("scDpIds"));
		n.put("mid", req.account().mid);
		n.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
		req.store.table(coId, NOTICE).put(n.getString("id"), n);
		for (Store.Member m : req.store.members(coId)) {
			if (!m.mid.equals(n.getString("mid")) && "1".equals(m.status) && reaches(req, coId, n, m.mid)) {
				JSONObject received = item(n, coId);
				received.put("receiveType", 2); // EnumDataTwo.receiveType.receive: among his received notices
				TalkArea.push(req.store, null, m.mid, TalkArea.pushType("PUBLISH_NOTICE"), received.toJSONString(),
						TalkArea.warn(coId, 1, n.getString("title"), null), StubServer.type("GET_NOTICE_LIST"));
			}
		}
		return Reply.ok(item(n, coId));
	}

	Reply delete(Req req) {
		String coId = DiscussArea.coId(req);
		checkAdmin(req, coId);
		JSONObject n = notice(req, coId);
		req.store.table(coId, NOTICE).remove(n.getString("id"));
		return Reply.ok();
	}
}
