package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Attendance reports and the punch ranking, worked out from the punches the server holds
 * ({@link PunchArea}'s records and rules): a member's month (or date range) as ReportData with its
 * day list, the report of every member the asker may see (by department, by follow, by filter),
 * today's counts, the day's ranking of start punches with likes ({@code praiseList} of a record:
 * JSON text of {@code {mid, cDate}}), one member's rank. Follows: {@code punch_focus} under
 * "follower|member".
 */
public class PunchReportArea implements Area {

	static final String FOCUS = "punch_focus";
	static final int PAGE = 15;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("PERSON_PUNCH_STATISTICS"), this::person);
		server.on(StubServer.type("PUNCH_REPORT_FROM"), this::report);
		server.on(StubServer.type("PUNCH_TODAY_STATIS"), this::today);
		server.on(StubServer.type("PUNCH_REPORT_FOCUS"), this::focus);
		server.on(StubServer.type("PUNCH_RANK"), this::rank);
		server.on(StubServer.type("PUNCH_ZAN"), req -> praise(req, true));
		server.on(StubServer.type("PUNCH_ZAN_CANCEL"), req -> praise(req, false));
		server.on(StubServer.type("GET_PUNCH_DETLL"), this::rankDetail);
		server.on(StubServer.type("PUNCH_RANK_ME"), this::rankMe);
	}

	/** [from, to) of the request: fromDate..toDate (days, inclusive) or the month year/month. */
	static long[] range(Req req) {
		long from = PunchArea.dateParam(req, "fromDate", -1);
		if (from >= 0) {
			long to = PunchArea.dateParam(req, "toDate", PunchArea.now());
			return new long[] { PunchArea.dayStart(from), PunchArea.dayStart(to) + PunchArea.DAY };
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(PunchArea.intParam(req, "year", c.get(Calendar.YEAR)), PunchArea.intParam(req, "month", 1) - 1, 1);
		long start = c.getTimeInMillis();
		c.add(Calendar.MONTH, 1);
		return new long[] { start, c.getTimeInMillis() };
	}

	/** The member's days in the range up to today, newest first: punched days and missed workdays. */
	static List<JSONObject> days(Store store, String coId, String mid, long[] range) {
		List<JSONObject> days = new ArrayList<JSONObject>();
		long today = PunchArea.dayStart(PunchArea.now());
		Map<String, JSONObject> records = store.table(coId, PunchArea.RECORDS);
		for (long day = PunchArea.dayStart(Math.min(range[1] - 1, today)); day >= range[0]; day = PunchArea.dayStart(day - PunchArea.DAY / 2)) {
			JSONObject r = records.get(PunchArea.recordKey(mid, day));
			if (r != null) {
				r = PunchArea.record(store, coId, mid, day, false);
			} else if (day < today && missed(store, coId, mid, day)) {
				r = PunchArea.record(store, coId, mid, day, false);
			}
			if (r != null && (r.get("status") != null || r.get("ruId") != null)) {
				days.add(r);
			}
		}
		return days;
	}

	/** A past workday of the member's rule (since the rule was made) without any punch. */
	static boolean missed(Store store, String coId, String mid, long day) {
		JSONObject rule = PunchArea.ruleFor(store, coId, mid);
		return rule != null && day >= PunchArea.dayStart(rule.getLongValue("gmtCreate")) && PunchArea.plan(store, rule, day) != null;
	}

	/** Whether the day's start time of the record's rule has passed: a missing start punch counts only then. */
	static boolean started(Store store, String coId, JSONObject r) {
		long day = r.getLongValue("recordDate");
		JSONObject plan = PunchArea.plan(store, store.table(coId, PunchArea.RULES).get(r.getString("ruId")), day);
		return plan == null || PunchArea.now() > day + PunchArea.minutes(plan.getString("btime")) * 60000L;
	}

	/** Whether a day shows the PunchStatusEnum value (1 late .. 8 punch on a day off). */
	static boolean shows(JSONObject r, int status) {
		boolean four = r.getIntValue("attendType") == 2;
		switch (status) {
		case 1:
			return r.getIntValue("statusOn") == 2 || (four && r.getIntValue("statusOnNoon") == 2);
		case 2:
			return r.getIntValue("statusOff") == 2 || (four && r.getIntValue("statusOffNoon") == 2);
		case 3:
			return r.get("status") != null && r.get("gmtOn") == null;
		case 4:
			return r.get("status") != null && r.get("gmtOff") == null && r.getLongValue("recordDate") < PunchArea.dayStart(PunchArea.now());
		case 5:
			return r.get("status") == null;
		case 6:
			return r.getIntValue("locusErrOn") == 2 || r.getIntValue("locusErrOff") == 2 || r.getIntValue("locusErrOnNoon") == 2
					|| r.getIntValue("locusErrOffNoon") == 2;
		case 7:
			return r.getIntValue("modelErrOn") == 2 || r.getIntValue("modelErrOff") == 2 || r.getIntValue("modelErrOnNoon") == 2
					|| r.getIntValue("modelErrOffNoon") == 2;
		case 8:
			return r.getIntValue("extra") == 2;
		default:
			return true;
		}
	}

	/** ReportData of a member over the range; null when a status filter matches none of its days. */
	static JSONObject summary(Store store, String coId, String mid, long[] range, int status) {
		List<JSONObject> days = days(store, coId, mid, range);
		int all = 0, late = 0, early = 0, noOn = 0, abnormal = 0;
		boolean match = status <= 0;
		for (JSONObject r : days) {
			match |= shows(r, status);
			if (r.get("status") == null) {
				if (started(store, coId, r)) {
					noOn++;
					abnormal++;
				}
				continue;
			}
			all++;
			if (r.getIntValue("status") == 2) {
				abnormal++;
			}
			late += (r.getIntValue("statusOn") == 2 ? 1 : 0) + (r.getIntValue("statusOnNoon") == 2 ? 1 : 0);
			early += (r.getIntValue("statusOff") == 2 ? 1 : 0) + (r.getIntValue("statusOffNoon") == 2 ? 1 : 0);
		}
		if (!match) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(range[0]);
		JSONObject o = new JSONObject(true);
		o.put("mid", mid);
		o.put("year", c.get(Calendar.YEAR));
		o.put("month", c.get(Calendar.MONTH) + 1);
		o.put("all", all);
		o.put("late", late);
		o.put("early", early);
		o.put("noOn", noOn);
		o.put("abnormal", abnormal);
		o.put("leave", "0");
		JSONObject today = store.table(coId, PunchArea.RECORDS).get(PunchArea.recordKey(mid, PunchArea.dayStart(PunchArea.now())));
		if (today != null) {
			o.put("todayRecord", PunchArea.view(today).toJSONString());
		}
		return o;
	}

	/** One member's ReportData with a page (page, 15 a page) of its days as rList. */
	Reply person(Req req) {
		String coId = req.coId();
		String mid = PunchArea.memberParam(req, coId, "memberId");
		long[] range = range(req);
		JSONObject o = summary(req.store, coId, mid, range, 0);
		List<JSONObject> days = days(req.store, coId, mid, range);
		int page = Math.max(1, PunchArea.intParam(req, "page", 1));
		List<JSONObject> slice = days.subList(Math.min(days.size(), (page - 1) * PAGE), Math.min(days.size(), page * PAGE));
		o.put("rList", JSON.toJSONString(slice));
		return Reply.ok(o);
	}

	private static void requireReports(Req req, String coId) {
		if (!PunchArea.seesOthers(req.store, coId, req.account().mid)) {
			throw new Reply.Failure(-94003, "没有查看考勤报表的权限");
		}
	}

	/** The members a report covers: the asker's scope, narrowed to a department, the followed ones, a member or a name. */
	static List<String> reportMembers(Req req, String coId) {
		String me = req.account().mid;
		Set<String> mids = new LinkedHashSet<String>(PunchArea.visible(req.store, coId, me));
		mids.removeAll(req.store.table(coId, PunchAdminArea.EXCLUDED).keySet());
		if (req.str("departmentId") != null) {
			mids.retainAll(PunchArea.departmentMembers(req.store, coId, req.str("departmentId")));
		}
		if ("2".equals(req.str("sType"))) {
			Set<String> followed = new LinkedHashSet<String>();
			for (String key : req.store.table(coId, FOCUS).keySet()) {
				if (key.startsWith(me + "|")) {
					followed.add(key.substring(me.length() + 1));
				}
			}
			mids.retainAll(followed);
		}
		if (req.str("memberId") != null) {
			mids.retainAll(Collections.singleton(req.str("memberId")));
		}
		String name = req.str("mName");
		List<String> list = new ArrayList<String>();
		for (String mid : mids) {
			Store.Account a = req.store.account(mid);
			if (name == null || name.length() == 0 || (a != null && a.mName != null && a.mName.contains(name))) {
				list.add(mid);
			}
		}
		return list;
	}

	/** PUNCH_REPORT_FROM: ReportData of each member (page, 15 a page). */
	Reply report(Req req) {
		String coId = req.coId();
		requireReports(req, coId);
		long[] range = range(req);
		int status = PunchArea.intParam(req, "sStatus", 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String mid : reportMembers(req, coId)) {
			JSONObject o = summary(req.store, coId, mid, range, status);
			if (o != null) {
				rows.add(o);
			}
		}
		int page = Math.max(1, PunchArea.intParam(req, "page", 1));
		return Reply.list(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE)), rows.size());
	}

	/** Today: x members whose start punch is missing (once the start time has passed), late or outside, of all members with a workday. */
	Reply today(Req req) {
		String coId = req.coId();
		requireReports(req, coId);
		long day = PunchArea.dayStart(PunchArea.now());
		int all = 0, x = 0, ok = 0;
		for (String mid : reportMembers(req, coId)) {
			JSONObject r = PunchArea.record(req.store, coId, mid, day, false);
			if (r.get("ruId") == null) {
				continue;
			}
			all++;
			if (r.get("gmtOn") == null && started(req.store, coId, r) || r.getIntValue("statusOn") == 2 || r.getIntValue("locusErrOn") == 2) {
				x++;
			} else {
				ok++;
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("all", all);
		o.put("x", x);
		o.put("ok", ok);
		return Reply.ok(o);
	}

	/** status 1 follows the member, 2 stops following. */
	Reply focus(Req req) {
		String coId = req.coId();
		requireReports(req, coId);
		String me = req.account().mid;
		String mid = req.str("memberId");
		if (mid == null || !req.store.isMember(coId, mid)) {
			return Reply.error(Req.ERR_NOT_MEMBER, "该成员不在企业中");
		}
		String key = me + "|" + mid;
		if ("2".equals(req.str("status"))) {
			req.store.table(coId, FOCUS).remove(key);
		} else {
			JSONObject o = new JSONObject(true);
			o.put("mid", mid);
			o.put("cDate", PunchArea.now());
			req.store.table(coId, FOCUS).put(key, o);
		}
		return Reply.ok();
	}

	// ---- ranking ------------------------------------------------------------------------------

	/** The day's records with a start punch, earliest first. */
	static List<JSONObject> ranking(Store store, String coId, long day) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String mid : PunchArea.members(store, coId)) {
			JSONObject r = store.table(coId, PunchArea.RECORDS).get(PunchArea.recordKey(mid, day));
			if (r != null && r.get("gmtOn") != null) {
				list.add(PunchArea.view(r));
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("gmtOn"), b.getLongValue("gmtOn"));
			}
		});
		return list;
	}

	Reply rank(Req req) {
		String coId = req.coId();
		req.account();
		List<JSONObject> list = ranking(req.store, coId, PunchArea.dayStart(PunchArea.dateParam(req, "rDate", PunchArea.now())));
		int page = Math.max(1, PunchArea.intParam(req, "page", 1));
		return Reply.list(list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE)), list.size());
	}

	/** Likes (or stops liking) a member's start punch of the day. */
	Reply praise(Req req, boolean add) {
		String coId = req.coId();
		String me = req.account().mid;
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "rDate", PunchArea.now()));
		JSONObject r = req.store.table(coId, PunchArea.RECORDS).get(PunchArea.recordKey(req.str("memberId"), day));
		if (r == null || r.get("gmtOn") == null) {
			return Reply.error(-10, "该成员还没有打卡");
		}
		JSONArray likes = r.getString("praiseList") == null ? new JSONArray() : JSON.parseArray(r.getString("praiseList"));
		for (int i = likes.size() - 1; i >= 0; i--) {
			if (me.equals(likes.getJSONObject(i).getString("mid"))) {
				likes.remove(i);
			}
		}
		if (add) {
			JSONObject like = new JSONObject(true);
			like.put("mid", me);
			like.put("cDate", PunchArea.now());
			likes.add(like);
		}
		r.put("praiseList", likes.isEmpty() ? null : likes.toJSONString());
		return Reply.ok();
	}

	Reply rankDetail(Req req) {
		String coId = req.coId();
		req.account();
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "rDate", PunchArea.now()));
		JSONObject r = req.store.table(coId, PunchArea.RECORDS).get(PunchArea.recordKey(req.str("memberId"), day));
		return r == null ? Reply.ok() : Reply.ok(PunchArea.view(r));
	}

	/** The member's place in the day's ranking (PunchRankMsg); nothing when the member has not punched. */
	Reply rankMe(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "rDate", PunchArea.now()));
		List<JSONObject> list = ranking(req.store, coId, day);
		for (int i = 0; i < list.size(); i++) {
			JSONObject r = list.get(i);
			if (me.equals(r.getString("mid"))) {
				JSONObject o = new JSONObject(true);
				o.put("mid", me);
				o.put("coId", coId);
				o.put("firstMemberId", list.get(0).getString("mid"));
				o.put("gmtOnDuty", r.getLongValue("gmtOn"));
				o.put("recordDate", day);
				o.put("cDate", PunchArea.now());
				o.put("rank", i + 1);
				o.put("statusOn", r.getIntValue("statusOn"));
				return Reply.ok(o);
			}
		}
		return Reply.ok();
	}
}
