package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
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
 * CRM visits and communication records (list, detail, comments, likes, delete, synced drafts) and
 * the customer statistics. A visit may move its customer's progress and, asked to, make its place
 * the customer's address; both are written to the customer's change log (CustomerArea).
 * <p>
 * Rows of {@code store.table(coId, "customer_visit")} (id = msgId): msgId, mid, customerId,
 * busiStatus, type (1 visit, 2 communication), content, px, py, addr, adName, prov, city, dist,
 * street, stNum, recordDate, gmtCreate, pics / attach (JSON text of the attachments), zans (mids
 * who liked it), draft (a draft kept on the server). Comments are rows of "customer_visit_reply".
 */
public class VisitArea implements Area {

	public static final String VISITS = "customer_visit";
	public static final String REPLIES = "customer_visit_reply";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("VISIT_ADD"), this::add);
		server.on(StubServer.type("VISIT_LIST"), this::list);
		server.on(StubServer.type("VISIT_DETAILS"), this::details);
		server.on(StubServer.type("VISIT_DELETE"), this::delete);
		server.on(StubServer.type("VISIT_DRAFT_DELETE"), this::draftDelete);
		server.on(StubServer.type("VISIT_REPLY"), this::reply);
		server.on(StubServer.type("VISIT_REPLY_DELETE"), this::replyDelete);
		server.on(StubServer.type("VISIT_ZAN"), req -> zan(req, true));
		server.on(StubServer.type("VISIT_ZAN_DEL"), req -> zan(req, false));
		server.on(StubServer.type("CUSTOMTER_SUM"), this::sum);
		server.on(StubServer.type("CUSTOMTER_SUM_MINI"), this::sum);
		server.on(StubServer.type("CUSTOMTER_SUM_DETAILS"), this::sumDetails);
	}

	/**
	 * customerId, type, content, busiStatus, recordDate, the place (pointx, pointy, addr, adName, ...),
	 * fiIds (uploaded files), locuStatus 1 (the place becomes the customer's address), msgType 1 (a
	 * draft kept on the server). Answers the new record's id.
	 */
	Reply add(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject customer = CustomerArea.visible(req, coId, me, req.str("customerId"));
		boolean draft = "1".equals(req.str("msgType"));
		if (!draft && CustomerArea.empty(req.str("content"))) {
			return Reply.error(-10, "请输入拜访内容");
		}
		long now = System.currentTimeMillis();
		String id = req.store.newId();
		JSONObject v = new JSONObject(true);
		v.put("msgId", id);
		v.put("mid", me.mid);
		v.put("customerId", customer.getIntValue("customerId"));
		Integer status = req.integer("busiStatus");
		v.put("busiStatus", status == null || status < 1 || status > 5 ? customer.getIntValue("busiStatus") : status);
		v.put("type", req.integer("type") == null ? 1 : req.integer("type"));
		v.put("content", req.str("content"));
		for (String k : new String[] { "addr", "adName", "prov", "city", "dist", "street", "stNum" }) {
			v.put(k, req.str(k));
		}
		v.put("px", req.params.getDouble("pointx"));
		v.put("py", req.params.getDouble("pointy"));
		Long recordDate = CustomerArea.longOf(req.str("recordDate"));
		v.put("recordDate", recordDate == null ? now : recordDate);
		v.put("gmtCreate", now);
		JSONArray pics = new JSONArray(), attach = new JSONArray();
		JSONArray uploaded = FeedArea.attachments(req.store, req.params.getString("fiIds"));
		for (int i = 0; i < uploaded.size(); i++) {
			(uploaded.getJSONObject(i).getIntValue("type") == 1 ? pics : attach).add(uploaded.getJSONObject(i));
		}
		v.put("pics", pics.isEmpty() ? null : pics.toJSONString());
		v.put("attach", attach.isEmpty() ? null : attach.toJSONString());
		v.put("zans", new JSONArray());
		if (draft) {
			v.put("draft", true);
		} else {
			List<String[]> ops = new ArrayList<String[]>();
			CustomerArea.setStatus(customer, v.getIntValue("busiStatus"), ops);
			if ("1".equals(req.str("locuStatus")) && v.get("px") != null && v.get("py") != null) {
				customer.put("px", v.get("px"));
				customer.put("py", v.get("py"));
				customer.put("customerAddress", v.get("addr"));
				customer.put("adName", v.get("adName"));
				ops.add(CustomerArea.op("客户定位", v.getString("adName") != null ? v.getString("adName") : v.getString("addr")));
			}
			CustomerArea.touch(req.store, coId, customer, me.mid, ops);
		}
		req.store.table(coId, VISITS).put(id, v);
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		return Reply.ok(o);
	}

	/** customerId or oid (a member's records) or all the member may see; newest first, paged by nextDate. */
	Reply list(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		String customerId = req.str("customerId"), oid = req.str("oid");
		Long next = CustomerArea.longOf(req.str("nextDate"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : req.store.table(coId, VISITS).values()) {
			if (!seen(req.store, coId, me.mid, v) || (next != null && v.getLongValue("recordDate") >= next)) {
				continue;
			}
			if ((!CustomerArea.empty(customerId) && !customerId.equals(v.getString("customerId")))
					|| (!CustomerArea.empty(oid) && !oid.equals(v.getString("mid")))) {
				continue;
			}
			rows.add(out(req.store, coId, v));
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("recordDate"), a.getLongValue("recordDate"));
			}
		});
		int size = req.size(CustomerArea.PAGE);
		return Reply.list(rows.subList(0, Math.min(size, rows.size())), rows.size());
	}

	Reply details(Req req) {
		String coId = req.coId();
		return Reply.ok(out(req.store, coId, visit(req, coId, req.account())));
	}

	/** The author or an admin deletes a record. */
	Reply delete(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject v = visit(req, coId, me);
		if (!me.mid.equals(v.getString("mid")) && !CustomerArea.isAdmin(req.store, coId, me.mid)) {
			return Reply.error(-10, "你没有权限操作");
		}
		req.store.table(coId, VISITS).remove(v.getString("msgId"));
		return Reply.ok();
	}

	/** msgId: the author's draft kept on the server. */
	Reply draftDelete(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject v = req.store.table(coId, VISITS).get(req.str("msgId"));
		if (v == null || !v.getBooleanValue("draft") || !me.mid.equals(v.getString("mid"))) {
			return Reply.error(-10, "草稿不存在");
		}
		req.store.table(coId, VISITS).remove(v.getString("msgId"));
		return Reply.ok();
	}

	/** msgId, content, upId (the comment answered): the new comment (VisitReplysData). */
	Reply reply(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject v = visit(req, coId, me);
		if (CustomerArea.empty(req.str("content"))) {
			return Reply.error(-10, "评论内容不能为空");
		}
		String id = req.store.newId();
		JSONObject r = new JSONObject(true);
		r.put("replyId", id);
		r.put("msgId", v.getString("msgId"));
		r.put("mid", me.mid);
		r.put("content", req.str("content"));
		JSONObject up = CustomerArea.empty(req.str("upId")) ? null : req.store.table(coId, REPLIES).get(req.str("upId"));
		if (up != null) {
			r.put("upReplyerId", up.getString("mid"));
		}
		r.put("gmtCreate", System.currentTimeMillis());
		r.put("gCoId", coId);
		req.store.table(coId, REPLIES).put(id, r);
		return Reply.ok(r);
	}

	/** replyId: its author or an admin removes a comment. */
	Reply replyDelete(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject r = req.store.table(coId, REPLIES).get(req.str("replyId"));
		if (r == null) {
			return Reply.error(-10, "评论不存在");
		}
		if (!me.mid.equals(r.getString("mid")) && !CustomerArea.isAdmin(req.store, coId, me.mid)) {
			return Reply.error(-10, "你没有权限操作");
		}
		req.store.table(coId, REPLIES).remove(r.getString("replyId"));
		return Reply.ok();
	}

	Reply zan(Req req, boolean on) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONArray zans = visit(req, coId, me).getJSONArray("zans");
		if (on == zans.contains(me.mid)) {
			return Reply.error(-10, on ? "已经赞过了" : "还没有赞过");
		}
		if (on) {
			zans.add(me.mid);
		} else {
			zans.remove(me.mid);
		}
		return Reply.ok();
	}

	/**
	 * oid (a member's customers, else all the asker sees): new customers, visits and deals yesterday
	 * (the daily report's day), this week and this month, and the customers at each progress.
	 */
	Reply sum(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		String oid = req.str("oid");
		List<JSONObject> customers = customers(req.store, coId, me.mid, oid);
		JSONObject o = new JSONObject(true);
		o.put("countId", Integer.valueOf(coId));
		String[] periods = { "day", "week", "month" };
		for (int p = 0; p < 3; p++) {
			o.put(periods[p] + "AddcustomerCount", sumDetail(req.store, coId, me.mid, oid, customers, 1 + p * 3).size());
			int visits = 0;
			for (JSONObject v : visits(req.store, coId, me.mid, oid, customers)) {
				visits += within(v.getLongValue("recordDate"), p) ? 1 : 0;
			}
			o.put(periods[p] + "AddcustomermsgCount", visits);
			o.put(periods[p] + "MakeabargainCount", sumDetail(req.store, coId, me.mid, oid, customers, 3 + p * 3).size());
		}
		String[] status = { "firstvisitCount", "intentionCount", "offerpriceCcount", "makeabargainCount", "postponeCount" };
		for (int s = 0; s < 5; s++) {
			o.put(status[s], sumDetail(req.store, coId, me.mid, oid, customers, s == 4 ? 15 : 10 + s).size());
		}
		o.put("reportDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(start(0) - 1)));
		o.put("oid", oid);
		return Reply.ok(o);
	}

	/** countId, oid, type (1..9: new, visited, dealt yesterday / this week / this month; 10..13, 15: at progress 1..5), page. */
	Reply sumDetails(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		String oid = req.str("oid");
		Integer type = req.integer("type");
		List<JSONObject> rows = sumDetail(req.store, coId, me.mid, oid, customers(req.store, coId, me.mid, oid),
				type == null ? 1 : type);
		return CustomerArea.page(req, rows);
	}

	private static List<JSONObject> sumDetail(Store store, String coId, String mid, String oid, List<JSONObject> customers,
			int type) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (type >= 10) {
			int status = type == 15 ? 5 : type - 9;
			for (JSONObject c : customers) {
				if (c.getIntValue("busiStatus") == status) {
					rows.add(detail(c, CustomerArea.day(c.getLongValue("gmtModify"))));
				}
			}
			return rows;
		}
		int period = (type - 1) / 3, kind = (type - 1) % 3;
		if (kind == 1) {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (JSONObject v : visits(store, coId, mid, oid, customers)) {
				if (within(v.getLongValue("recordDate"), period)) {
					Integer n = count.get(v.getString("customerId"));
					count.put(v.getString("customerId"), n == null ? 1 : n + 1);
				}
			}
			for (JSONObject c : customers) {
				Integer n = count.get(c.getString("customerId"));
				if (n != null) {
					rows.add(detail(c, n + "次"));
				}
			}
			return rows;
		}
		String key = kind == 0 ? "gmtCreate" : "dealTime";
		for (JSONObject c : customers) {
			if (c.get(key) != null && within(c.getLongValue(key), period) && (kind == 0 || c.getIntValue("busiStatus") == 4)) {
				rows.add(detail(c, CustomerArea.day(c.getLongValue(key))));
			}
		}
		return rows;
	}

	private static JSONObject detail(JSONObject c, String param) {
		JSONObject o = new JSONObject(true);
		o.put("customerId", c.get("customerId"));
		o.put("customerName", c.get("customerName"));
		o.put("customerParam", param);
		return o;
	}

	/** The customers the member sees; with oid, those oid created or follows. */
	private static List<JSONObject> customers(Store store, String coId, String mid, String oid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : store.table(coId, CustomerArea.CUSTOMERS).values()) {
			if (c.getBooleanValue("deleted") || !CustomerArea.canSee(store, coId, mid, c)) {
				continue;
			}
			if (CustomerArea.empty(oid) || oid.equals(c.getString("mid")) || CustomerArea.split(c.getString("mids")).contains(oid)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The records (no drafts) on those customers; with oid, only oid's. */
	private static List<JSONObject> visits(Store store, String coId, String mid, String oid, List<JSONObject> customers) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject c : customers) {
			ids.add(c.getString("customerId"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : store.table(coId, VISITS).values()) {
			if (!v.getBooleanValue("draft") && ids.contains(v.getString("customerId"))
					&& (CustomerArea.empty(oid) || oid.equals(v.getString("mid")))) {
				list.add(v);
			}
		}
		return list;
	}

	/** Whether a time falls yesterday (0), this week from Monday (1) or this month (2), by the server's clock. */
	private static boolean within(long time, int period) {
		long today = start(0);
		if (period == 0) {
			return time >= today - 24L * 3600 * 1000 && time < today;
		}
		return time >= start(period);
	}

	private static long start(int period) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (period == 1) {
			int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			c.add(Calendar.DAY_OF_MONTH, -back);
		} else if (period == 2) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}

	/** A record the member sees: not a draft (unless theirs), on a customer they see or written by them. */
	private static boolean seen(Store store, String coId, String mid, JSONObject v) {
		if (v.getBooleanValue("draft")) {
			return false;
		}
		JSONObject c = store.table(coId, CustomerArea.CUSTOMERS).get(v.getString("customerId"));
		if (c == null || c.getBooleanValue("deleted")) {
			return false;
		}
		return mid.equals(v.getString("mid")) || CustomerArea.canSee(store, coId, mid, c);
	}

	private static JSONObject visit(Req req, String coId, Store.Account me) {
		JSONObject v = req.str("msgId") == null ? null : req.store.table(coId, VISITS).get(req.str("msgId"));
		if (v == null || !seen(req.store, coId, me.mid, v)) {
			throw new Reply.Failure(-91139, "该记录已被删除");
		}
		return v;
	}

	/** A record as the app reads it (Visit): with its customer's name, comments and likes. */
	private static JSONObject out(Store store, String coId, JSONObject v) {
		JSONObject o = (JSONObject) v.clone();
		o.remove("zans");
		o.remove("draft");
		o.put("gCoId", coId);
		JSONObject c = store.table(coId, CustomerArea.CUSTOMERS).get(v.getString("customerId"));
		o.put("customerName", c == null ? null : c.getString("customerName"));
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject r : store.table(coId, REPLIES).values()) {
			if (v.getString("msgId").equals(r.getString("msgId"))) {
				replies.add(r);
			}
		}
		o.put("replyList", replies.isEmpty() ? null : JSON.toJSONString(replies));
		o.put("replyCnt", String.valueOf(replies.size()));
		JSONArray zans = new JSONArray();
		for (Object m : v.getJSONArray("zans")) {
			JSONObject z = new JSONObject(true);
			z.put("fmid", m);
			z.put("mid", m);
			z.put("mName", CustomerArea.name(store, (String) m));
			zans.add(z);
		}
		o.put("zan_list", zans.isEmpty() ? null : zans.toJSONString());
		return o;
	}
}
