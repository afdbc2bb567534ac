package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Outing check-ins (外出签到): {@code checkin} rows (CheckInData: {@code id, mid, time, remark, px, py,
 * addr, adName, files} with files as JSON text of attachments, plus the device) under their id, the
 * pictures and selfies uploaded for them (CHECKIN_UP_FILE), and whether check-ins are public
 * ({@code checkin_setting}: {@code isPublic} 1 public / 2 not, public by default). A member sees
 * own check-ins; everyone's when they are public or when the member may see others' attendance.
 */
public class CheckInArea implements Area {

	static final String CHECKINS = "checkin";
	static final String SETTING = "checkin_setting";
	static final int PAGE = 15;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("CHECKIN_UP_FILE"), req -> {
			req.account();
			return Reply.ok(FileArea.upFile(req));
		});
		server.on(StubServer.type("CHECKIN_ADD"), this::add);
		server.on(StubServer.type("CHECKIN_ALL"), req -> list(req, false));
		server.on(StubServer.type("CHECKIN_LIST"), req -> list(req, true));
		server.on(StubServer.type("CHECKIN_MEN_QUERY"), this::memberDay);
		server.on(StubServer.type("CHECKIN_DELETE"), this::delete);
		server.on(StubServer.type("CHECKIN_TODAY_STATIS"), this::today);
		server.on(StubServer.type("CHECKIN_DAY_QUERY"), this::day);
		server.on(StubServer.type("CHECKIN_ISPUBLIC"), this::isPublic);
		server.on(StubServer.type("CHECKIN_ISPUBLIC_SET"), this::setPublic);
	}

	static boolean open(Store store, String coId) {
		JSONObject s = store.table(coId, SETTING).get("setting");
		return s == null || s.getIntValue("isPublic") != 2;
	}

	/** Whose check-ins the member sees. */
	static Set<String> seen(Store store, String coId, String mid) {
		return open(store, coId) ? PunchArea.members(store, coId) : PunchArea.visible(store, coId, mid);
	}

	/** A check-in at the place given, at the sign time (the server's time the app fetched), else now. */
	Reply add(Req req) {
		Store.Account a = req.account();
		String coId = req.coId();
		Double lat = req.params.getDouble("pointx"), lon = req.params.getDouble("pointy");
		if (lat == null || lon == null || req.str("addr") == null) {
			return Reply.error(-10, "定位失败~");
		}
		JSONObject c = new JSONObject(true);
		c.put("id", req.store.newId());
		c.put("mid", a.mid);
		c.put("time", PunchArea.dateParam(req, "signDate", PunchArea.now()));
		c.put("remark", req.str("comm"));
		c.put("px", lat);
		c.put("py", lon);
		c.put("addr", req.str("addr"));
		c.put("adName", req.str("adName"));
		c.put("files", PunchArea.files(req.store, req.str("fiIds")).toJSONString());
		c.put("model", req.str("model"));
		c.put("modelMsg", req.str("modelMsg"));
		c.put("gCoId", coId);
		req.store.table(coId, CHECKINS).put(c.getString("id"), c);
		return Reply.ok(c);
	}

	/** Newest first, 15 before nextDate; filters: oid (member), departmentId, fromDate..toDate. */
	Reply list(Req req, boolean mine) {
		String coId = req.coId();
		String me = req.account().mid;
		Set<String> who = seen(req.store, coId, me);
		if (mine) {
			who = new LinkedHashSet<String>(Collections.singleton(me));
		}
		String oid = req.str("oid");
		if (req.str("departmentId") != null) {
			who.retainAll(PunchArea.departmentMembers(req.store, coId, req.str("departmentId")));
		}
		long from = PunchArea.dateParam(req, "fromDate", Long.MIN_VALUE);
		long to = PunchArea.dateParam(req, "toDate", -1);
		to = to < 0 ? Long.MAX_VALUE : PunchArea.dayStart(to) + PunchArea.DAY;
		long next = PunchArea.dateParam(req, "nextDate", Long.MAX_VALUE);
		long prev = PunchArea.dateParam(req, "prevDate", Long.MIN_VALUE);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(req.store, coId)) {
			long t = c.getLongValue("time");
			if (who.contains(c.getString("mid")) && (oid == null || oid.equals(c.getString("mid"))) && t >= from && t < to
					&& t < next && t > prev && rows.size() < PAGE) {
				rows.add(c);
			}
		}
		return Reply.list(rows, rows.size());
	}

	static List<JSONObject> sorted(Store store, String coId) {
		List<JSONObject> all = new ArrayList<JSONObject>(store.table(coId, CHECKINS).values());
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
			}
		});
		return all;
	}

	/** One member's check-ins of a day (from the day's outing counts). */
	Reply memberDay(Req req) {
		String coId = req.coId();
		String mid = req.str("empId");
		if (!seen(req.store, coId, req.account().mid).contains(mid)) {
			return Reply.error(-94002, "没有查看该成员外出记录的权限");
		}
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "statsDate", PunchArea.now()));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(req.store, coId)) {
			if (mid.equals(c.getString("mid")) && PunchArea.dayStart(c.getLongValue("time")) == day) {
				rows.add(c);
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** Own check-ins; the super admin removes any. */
	Reply delete(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		JSONObject c = req.store.table(coId, CHECKINS).get(req.str("siId"));
		if (c == null) {
			return Reply.error(-10, "签到记录不存在");
		}
		if (!me.equals(c.getString("mid")) && !PunchArea.superAdmin(req.store, coId, me)) {
			return Reply.error(-94001, "只能删除自己的签到记录");
		}
		req.store.table(coId, CHECKINS).remove(req.str("siId"));
		return Reply.ok();
	}

	/** The members (of a department) whose outings the asker may count; none for a plain member. */
	static Set<String> counted(Req req, String coId) {
		String me = req.account().mid;
		Set<String> who = PunchArea.seesOthers(req.store, coId, me) ? PunchArea.visible(req.store, coId, me)
				: new LinkedHashSet<String>();
		if (req.str("departmentId") != null) {
			who.retainAll(PunchArea.departmentMembers(req.store, coId, req.str("departmentId")));
		}
		return who;
	}

	/** signin: members out today, all: members counted. */
	Reply today(Req req) {
		String coId = req.coId();
		Set<String> who = counted(req, coId);
		long day = PunchArea.dayStart(PunchArea.now());
		Set<String> out = new HashSet<String>();
		for (JSONObject c : req.store.table(coId, CHECKINS).values()) {
			if (who.contains(c.getString("mid")) && PunchArea.dayStart(c.getLongValue("time")) == day) {
				out.add(c.getString("mid"));
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("signin", out.size());
		o.put("all", who.size());
		return Reply.ok(o);
	}

	/** The day's outing counts per member (CheckInMenSumData: mid, count); sType 2 the followed ones. */
	Reply day(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		Set<String> who = counted(req, coId);
		if ("2".equals(req.str("sType"))) {
			Set<String> followed = new HashSet<String>();
			for (String key : req.store.table(coId, PunchReportArea.FOCUS).keySet()) {
				if (key.startsWith(me + "|")) {
					followed.add(key.substring(me.length() + 1));
				}
			}
			who.retainAll(followed);
		}
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "statsDate", PunchArea.now()));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject c : sorted(req.store, coId)) {
			String mid = c.getString("mid");
			if (who.contains(mid) && PunchArea.dayStart(c.getLongValue("time")) == day) {
				counts.put(mid, counts.containsKey(mid) ? counts.get(mid) + 1 : 1);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("mid", e.getKey());
			o.put("count", String.valueOf(e.getValue()));
			rows.add(o);
		}
		int page = Math.max(1, PunchArea.intParam(req, "page", 1));
		return Reply.list(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE)), rows.size());
	}

	Reply isPublic(Req req) {
		JSONObject o = new JSONObject();
		o.put("isPublic", open(req.store, req.coId()) ? 1 : 2);
		return Reply.ok(o);
	}

	Reply setPublic(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		int v = PunchArea.intParam(req, "isPublic", 0);
		if (v != 1 && v != 2) {
			return Reply.error(-10, "设置不对");
		}
		JSONObject s = new JSONObject();
		s.put("isPublic", v);
		req.store.table(coId, SETTING).put("setting", s);
		return Reply.ok();
	}
}
