package com.sytevio.wq.stub.server.areas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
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
 * Attendance: the server's clock (GET_SYSTIME, read by punch, outing check-in and visits as the
 * time of a record, in milliseconds as text), the rules, the day's record, the punch itself, the
 * device check and the member's reminder / auto-punch settings.
 * <p>
 * Tables of a company:
 * <ul>
 * <li>{@code punch_rule}: a rule per id, with the PunchRule fields ({@code ruleId, name, btime, etime,
 * onTimeNoon, offTimeNoon, attendType, allow, late, delayTime, early, earlyTime, lat, lon, address,
 * adName, holidays, modifyMid, gmtCreate}) and, as JSON text, {@code locusList} (places: pointx = latitude,
 * pointy = longitude), {@code dateList} (weekdays: date 1 = Monday .. 7 = Sunday, own times when
 * customTime is 1) with {@code workDay} (their numbers as a JSON array),
 * {@code workdayList} (custom days: rDate yyyy-MM-dd, type 1 work / 2 rest) and {@code ruleMember}
 * (type 0 everyone, 1 a department, 2 a member).</li>
 * <li>{@code punch_record}: a member's day under "mid|dayStart": PunchRecord fields; per punch slot
 * (On, OffNoon, OnNoon, Off) gmt, status (1 in time, 2 late / early), locusErr (1 inside, 2 outside),
 * modelErr (2 new device), duration (minutes late / early), distance (metres to the nearest place),
 * place, remark, files, model and the device change id mrId; extra 2 for a punch on a day off.</li>
 * <li>{@code punch_device}: the member's phone (mac, model) under mid; {@code punch_device_change}:
 * DeviceDetail rows under mrId.</li>
 * <li>{@code punch_setting}: the member's PunchAutoSetting fields (isAuto, remindOn, onTime, ...) and
 * the rank reminders (rankRemind, praiseRemind), under mid.</li>
 * <li>{@code punch_excluded} (members who need not punch) and the attendance admins / report viewers
 * are kept by {@link PunchAdminArea}.</li>
 * </ul>
 * Public holidays are the server's configuration: {@code store.table("0", "punch_holiday")}, filled
 * per year with the fixed-date ones on first use.
 */
public class PunchArea implements Area {

	static final String RULES = "punch_rule";
	static final String RECORDS = "punch_record";
	static final String DEVICES = "punch_device";
	static final String DEVICE_CHANGES = "punch_device_change";
	static final String SETTINGS = "punch_setting";
	static final String HOLIDAYS = "punch_holiday";
	static final long DAY = 24 * 60 * 60 * 1000L;
	/** The punch slots by aType (1 start, 2 noon off, 3 noon on, 4 end): the record's field suffix. */
	static final String[] SLOTS = { null, "On", "OffNoon", "OnNoon", "Off" };

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_SYSTIME"), req -> Reply.ok(String.valueOf(System.currentTimeMillis())));
		server.on(StubServer.type("GET_TODAY_PUNCH_DETAIL"), this::dayDetail);
		server.on(StubServer.type("GET_PUNCH_TIME"), this::dayRule);
		server.on(StubServer.type("PUNCH_RULE_DETAIL"), this::ruleDetail);
		server.on(StubServer.type("JUDGE_NEW_DEVICE"), this::judgeDevice);
		server.on(StubServer.type("NEW_DEVICE_DETAIL"), this::deviceDetail);
		server.on(StubServer.type("PUNCH"), this::punch);
		server.on(StubServer.type("GET_PUNCH_SETTING"), this::getSetting);
		server.on(StubServer.type("SET_PUNCH_SETTING"), this::setSetting);
		server.on(StubServer.type("PUNCH_RULE_LIST"), this::ruleList);
		server.on(StubServer.type("ADD_PUNCH_RULE"), req -> saveRule(req, true));
		server.on(StubServer.type("EDIT_PUNCH_RULE"), req -> saveRule(req, false));
		server.on(StubServer.type("DELETE_PUNCH_RULE"), this::deleteRule);
		server.on(StubServer.type("PUNCH_RULE_PEOPLE"), this::ruledPeople);
		server.on(StubServer.type("GET_HOLIDAYS"), req -> Reply.ok(holidays(req.store, intParam(req, "year", year(now())), false)));
		server.on(StubServer.type("GET_HOLIDAYS_DETAILS"), req -> Reply.ok(holidays(req.store, intParam(req, "year", year(now())), true)));
	}

	// ---- time ------------------------------------------------------------------------------

	static long now() {
		return System.currentTimeMillis();
	}

	static long dayStart(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static int year(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.YEAR);
	}

	static String ymd(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(ms);
	}

	/** A day or time sent as milliseconds or as yyyy-MM-dd; null, empty or "null" give def. */
	static long dateParam(Req req, String key, long def) {
		String v = req.str(key);
		if (v == null || v.length() == 0 || "null".equals(v)) {
			return def;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(v.trim()).getTime();
			} catch (Exception e2) {
				throw new Reply.Failure(-10, "日期格式不对: " + v);
			}
		}
	}

	static int intParam(Req req, String key, int def) {
		String v = req.str(key);
		try {
			return v == null || v.length() == 0 || "null".equals(v) ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "HH:mm" (or "次日HH:mm") as minutes after the day's start. */
	static int minutes(String hm) {
		if (hm == null || hm.indexOf(':') < 0) {
			return 0;
		}
		int add = 0;
		if (hm.startsWith("次日")) {
			add = 24 * 60;
			hm = hm.substring(2);
		}
		String[] p = hm.trim().split(":");
		return add + Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
	}

	// ---- members, roles, departments --------------------------------------------------------

	static boolean superAdmin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		return m != null && m.roleId == 3;
	}

	/** The joined members of the company. */
	static Set<String> members(Store store, String coId) {
		Set<String> mids = new LinkedHashSet<String>();
		for (Store.Member m : store.members(coId)) {
			if ("1".equals(m.status)) {
				mids.add(m.mid);
			}
		}
		return mids;
	}

	/** The members of a department (the contacts' department table; "0": those in none). */
	static Set<String> departmentMembers(Store store, String coId, String depId) {
		Set<String> mids = new LinkedHashSet<String>();
		Map<String, JSONObject> deps = store.table(coId, "department");
		if ("0".equals(depId)) {
			mids.addAll(members(store, coId));
			for (JSONObject d : deps.values()) {
				mids.removeAll(midsOf(d));
			}
			return mids;
		}
		for (JSONObject d : deps.values()) {
			if (depId != null && (depId.equals(d.getString("departmentId")) || depId.equals(d.getString("id")))) {
				mids.addAll(midsOf(d));
			}
		}
		return mids;
	}

	private static List<String> midsOf(JSONObject dep) {
		List<String> list = new ArrayList<String>();
		Object v = dep.get("mids");
		if (v instanceof String) {
			String s = ((String) v).trim();
			v = s.startsWith("[") ? JSON.parseArray(s) : s.length() == 0 ? null : JSONArray.parseArray(JSON.toJSONString(s.split(",")));
		}
		if (v instanceof List) {
			for (Object o : (List<?>) v) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	/** The name of a department, or null. */
	static String departmentName(Store store, String coId, String mid) {
		for (JSONObject d : store.table(coId, "department").values()) {
			if (midsOf(d).contains(mid)) {
				return d.getString("departmentName");
			}
		}
		return null;
	}

	/** The members an admin / viewer row covers (manList: type 0 everyone, 1 the departments). */
	static Set<String> scope(Store store, String coId, JSONObject row) {
		Set<String> mids = new LinkedHashSet<String>();
		if (row == null) {
			return mids;
		}
		JSONArray list = JSON.parseArray(row.getString("manList"));
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject d = list.getJSONObject(i);
			if (d.getIntValue("type") == 0) {
				return members(store, coId);
			}
			mids.addAll(departmentMembers(store, coId, d.getString("did")));
		}
		return mids;
	}

	/** The members whose attendance the member may see: all for the super admin, else own scopes and self. */
	static Set<String> visible(Store store, String coId, String mid) {
		if (superAdmin(store, coId, mid)) {
			return members(store, coId);
		}
		Set<String> mids = new LinkedHashSet<String>();
		mids.addAll(scope(store, coId, store.table(coId, PunchAdminArea.ADMINS).get(mid)));
		mids.addAll(scope(store, coId, store.table(coId, PunchAdminArea.VIEWERS).get(mid)));
		mids.add(mid);
		return mids;
	}

	/** Whether the member may see other members' attendance (super admin, attendance admin, report viewer). */
	static boolean seesOthers(Store store, String coId, String mid) {
		return superAdmin(store, coId, mid) || store.table(coId, PunchAdminArea.ADMINS).containsKey(mid)
				|| store.table(coId, PunchAdminArea.VIEWERS).containsKey(mid);
	}

	/** Super admins and attendance admins manage rules and who punches. */
	static void requireManager(Req req, String coId) {
		String mid = req.account().mid;
		if (!superAdmin(req.store, coId, mid) && !req.store.table(coId, PunchAdminArea.ADMINS).containsKey(mid)) {
			throw new Reply.Failure(-94001, "只有管理员才能设置考勤");
		}
	}

	/** The member asked about (memberId), who must be self or within what the sender may see. */
	static String memberParam(Req req, String coId, String key) {
		String me = req.account().mid;
		String mid = req.str(key);
		if (mid == null || mid.length() == 0 || "null".equals(mid) || mid.equals(me)) {
			return me;
		}
		if (!visible(req.store, coId, me).contains(mid)) {
			throw new Reply.Failure(-94002, "没有查看该成员考勤的权限");
		}
		return mid;
	}

	// ---- rules ------------------------------------------------------------------------------

	/** The rule that applies to the member: the most particular one (member, then department, then everyone). */
	static JSONObject ruleFor(Store store, String coId, String mid) {
		if (store.table(coId, PunchAdminArea.EXCLUDED).containsKey(mid)) {
			return null;
		}
		JSONObject best = null;
		int bestType = -1;
		for (JSONObject rule : store.table(coId, RULES).values()) {
			JSONArray members = JSON.parseArray(rule.getString("ruleMember"));
			for (int i = 0; members != null && i < members.size(); i++) {
				JSONObject m = members.getJSONObject(i);
				int type = m.getIntValue("type");
				boolean hit = type == 0 || (type == 2 && mid.equals(m.getString("mid")))
						|| (type == 1 && departmentMembers(store, coId, m.getString("departmentId")).contains(mid));
				if (hit && type > bestType) {
					best = rule;
					bestType = type;
				}
			}
		}
		return best;
	}

	/**
	 * The rule's plan for one day: null on a day off, else a copy of the rule with the day's times
	 * (a custom workday's or a weekday's own times before the rule's).
	 */
	static JSONObject plan(Store store, JSONObject rule, long day) {
		if (rule == null) {
			return null;
		}
		JSONObject times = null;
		JSONArray custom = JSON.parseArray(rule.getString("workdayList"));
		for (int i = 0; custom != null && i < custom.size(); i++) {
			JSONObject c = custom.getJSONObject(i);
			if (ymd(day).equals(c.getString("rDate"))) {
				if (c.getIntValue("type") == 2) {
					return null;
				}
				times = c;
			}
		}
		if (times == null) {
			if (rule.getIntValue("holidays") == 1 && holidayTable(store, year(day)).containsKey(String.valueOf(day))) {
				return null;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(day);
			int weekday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			JSONArray dates = JSON.parseArray(rule.getString("dateList"));
			boolean work = false;
			for (int i = 0; dates != null && i < dates.size(); i++) {
				if (dates.getJSONObject(i).getIntValue("date") == weekday) {
					work = true;
					// a weekday's own times count when it says so (customTime 1)
					times = dates.getJSONObject(i).getIntValue("customTime") == 1 ? dates.getJSONObject(i) : new JSONObject();
				}
			}
			if (!work) {
				return null;
			}
		}
		JSONObject p = (JSONObject) rule.clone();
		copyTime(times, "onTime", p, "btime");
		copyTime(times, "offTime", p, "etime");
		copyTime(times, "onTimeNoon", p, "onTimeNoon");
		copyTime(times, "offTimeNoon", p, "offTimeNoon");
		if (times.getIntValue("attendType") > 0 && times.getString("onTime") != null) {
			p.put("attendType", times.getIntValue("attendType"));
		}
		return p;
	}

	private static void copyTime(JSONObject from, String key, JSONObject to, String toKey) {
		String v = from.getString(key);
		if (v != null && v.length() > 0) {
			to.put(toKey, v);
		}
	}

	/** Distance in metres from the point to the rule's nearest place; -1 without a place. */
	static int distance(JSONObject rule, Double lat, Double lon) {
		if (lat == null || lon == null) {
			return -1;
		}
		List<double[]> points = new ArrayList<double[]>();
		JSONArray locs = JSON.parseArray(rule.getString("locusList"));
		for (int i = 0; locs != null && i < locs.size(); i++) {
			JSONObject l = locs.getJSONObject(i);
			if (l.getDouble("pointx") != null && l.getDouble("pointy") != null) {
				points.add(new double[] { l.getDoubleValue("pointx"), l.getDoubleValue("pointy") });
			}
		}
		if (points.isEmpty() && rule.getDouble("lat") != null && rule.getDouble("lon") != null) {
			points.add(new double[] { rule.getDoubleValue("lat"), rule.getDoubleValue("lon") });
		}
		int best = -1;
		for (double[] p : points) {
			int d = metres(lat, lon, p[0], p[1]);
			if (best < 0 || d < best) {
				best = d;
			}
		}
		return best;
	}

	static int metres(double lat1, double lon1, double lat2, double lon2) {
		double r = 6378137.0;
		double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2);
		double dLat = a2 - a1, dLng = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	// ---- records ----------------------------------------------------------------------------

	static String recordKey(String mid, long day) {
		return mid + "|" + day;
	}

	/**
	 * The member's record of the day as the app reads it: the stored one, or a new one (kept from
	 * now on when keep is set); until the first punch, ruId and attendType name the day's rule as
	 * the rules are now, none on a day off.
	 */
	static JSONObject record(Store store, String coId, String mid, long day, boolean keep) {
		Map<String, JSONObject> records = store.table(coId, RECORDS);
		JSONObject r = records.get(recordKey(mid, day));
		if (r == null) {
			r = new JSONObject(true);
			r.put("rId", store.newId());
			r.put("mid", mid);
			r.put("recordDate", day);
			r.put("gCoId", coId);
			if (keep) {
				records.put(recordKey(mid, day), r);
			}
		}
		if (r.get("gmtOn") == null && r.get("gmtOff") == null && r.get("gmtOnNoon") == null && r.get("gmtOffNoon") == null) {
			// until the first punch the day follows the rules as they are now
			JSONObject plan = plan(store, ruleFor(store, coId, mid), day);
			r.put("ruId", plan != null ? plan.getString("ruleId") : null);
			r.put("attendType", plan != null ? plan.getIntValue("attendType") : 1);
		}
		return view(r);
	}

	/** A copy with the day's overall status: null before any punch, 2 when a slot went wrong or a past slot was missed, else 1. */
	static JSONObject view(JSONObject r) {
		JSONObject v = (JSONObject) r.clone();
		boolean any = false, bad = false;
		int[] slots = v.getIntValue("attendType") == 2 ? new int[] { 1, 2, 3, 4 } : new int[] { 1, 4 };
		for (int t : slots) {
			String s = SLOTS[t];
			if (v.get("gmt" + s) == null) {
				if (v.getLongValue("recordDate") < dayStart(now()) && v.get("ruId") != null) {
					bad = true;
				}
				continue;
			}
			any = true;
			bad |= v.getIntValue("status" + s) == 2 || v.getIntValue("locusErr" + s) == 2;
		}
		if (v.getIntValue("extra") == 2) {
			bad = false;
		}
		v.put("status", any ? (bad ? 2 : 1) : null);
		return v;
	}

	Reply dayDetail(Req req) {
		String coId = req.coId();
		String mid = memberParam(req, coId, "memberId");
		long day = dayStart(dateParam(req, "rDate", now()));
		if (ruleFor(req.store, coId, mid) == null && !req.store.table(coId, RECORDS).containsKey(recordKey(mid, day))) {
			// the app marks the day as without a rule on this code and offers to set the office
			return Reply.error(-94034, "还没有考勤规则");
		}
		return Reply.ok(record(req.store, coId, mid, day, true));
	}

	/** The rule with the given day's times (the rule list's detail when no day is named). */
	Reply dayRule(Req req) {
		String coId = req.coId();
		JSONObject rule = req.store.table(coId, RULES).get(req.str("rId"));
		if (rule == null) {
			return Reply.error(-11, "考勤规则不存在");
		}
		JSONObject plan = plan(req.store, rule, dayStart(dateParam(req, "recordDate", now())));
		return Reply.ok(plan != null ? plan : rule);
	}

	Reply ruleDetail(Req req) {
		JSONObject rule = req.store.table(req.coId(), RULES).get(req.str("rId"));
		return rule == null ? Reply.error(-11, "考勤规则不存在") : Reply.ok(rule);
	}

	// ---- devices ----------------------------------------------------------------------------

	/** ret 1 when the member's registered phone is another one; the first phone seen becomes the member's. */
	Reply judgeDevice(Req req) {
		Store.Account a = req.account();
		String mac = req.str("modelMsg");
		Map<String, JSONObject> devices = req.store.table("0", DEVICES);
		JSONObject d = devices.get(a.mid);
		if (d == null) {
			d = new JSONObject(true);
			d.put("mid", a.mid);
			d.put("mac", mac);
			d.put("model", req.str("model"));
			devices.put(a.mid, d);
		}
		JSONObject o = new JSONObject();
		o.put("ret", mac != null && !mac.equals(d.getString("mac")) ? 1 : 0);
		return Reply.ok(o);
	}

	Reply deviceDetail(Req req) {
		req.account();
		JSONObject d = req.store.table("0", DEVICE_CHANGES).get(req.str("mrId"));
		return d == null ? Reply.error(-10, "没有设备变更记录") : Reply.ok(d);
	}

	/** The attachments of comma-joined file ids, as the app's AttachmentData list. */
	static JSONArray files(Store store, String ids) {
		JSONArray list = new JSONArray();
		if (ids == null) {
			return list;
		}
		for (String id : ids.split(",")) {
			Store.StoredFile f = store.file(id.trim());
			if (f != null) {
				JSONObject o = new JSONObject(true);
				o.put("id", f.id);
				o.put("url", f.url());
				o.put("name", f.name);
				o.put("type", 1);
				o.put("fileSize", f.bytes.length);
				list.add(o);
			}
		}
		return list;
	}

	// ---- the punch ----------------------------------------------------------------------------

	/**
	 * One punch (aType 1..4) at the server's time: late / early from the day's rule times and their
	 * grace, outside when farther than the rule allows from its places, a new device when the phone
	 * is not the member's (the selfie sFiIds is kept with the change), overtime on a day off.
	 */
	Reply punch(Req req) {
		Store.Account a = req.account();
		String coId = req.coId();
		Store store = req.store;
		int aType = intParam(req, "aType", 0);
		if (aType < 1 || aType > 4) {
			return Reply.error(-10, "打卡类型不对");
		}
		long time = now();
		long day = dayStart(dateParam(req, "recordDate", time));
		Double lat = req.params.getDouble("pointx"), lon = req.params.getDouble("pointy");
		if (lat == null || lon == null) {
			return Reply.error(-94010, "没有定位，不能打卡");
		}
		record(store, coId, a.mid, day, true);
		JSONObject r = store.table(coId, RECORDS).get(recordKey(a.mid, day));
		String s = SLOTS[aType];
		JSONObject plan = plan(store, ruleFor(store, coId, a.mid), day);
		r.put("gmt" + s, time);
		r.put("addr" + s, req.str("addr"));
		r.put("adName" + s, req.str("adName"));
		r.put("px" + s, lat);
		r.put("py" + s, lon);
		r.put("model" + s, req.str("model"));
		r.put("comm" + s, req.str("comm"));
		JSONArray files = files(store, req.str("fiIds"));
		StringBuilder urls = new StringBuilder();
		for (int i = 0; i < files.size(); i++) {
			urls.append(i > 0 ? "," : "").append(files.getJSONObject(i).getString("url"));
		}
		r.put("files" + s, urls.length() > 0 ? urls.toString() : null);
		r.put("status" + s, 1);
		r.put("locusErr" + s, 1);
		r.put("duration" + s, 0);
		if (plan == null) {
			r.put("extra", 2);
		} else {
			r.put("ruId", plan.getString("ruleId"));
			r.put("attendType", plan.getIntValue("attendType"));
			boolean on = aType == 1 || aType == 3;
			long want = day + minutes(plan.getString(aType == 1 ? "btime" : aType == 2 ? "offTimeNoon" : aType == 3 ? "onTimeNoon" : "etime")) * 60000L;
			long grace = on ? (plan.getIntValue("late") == 1 ? plan.getIntValue("delayTime") : 0)
					: (plan.getIntValue("early") == 1 ? plan.getIntValue("earlyTime") : 0);
			long off = on ? time - want : want - time;
			if (off > grace * 60000L) {
				r.put("status" + s, 2);
				r.put("duration" + s, (int) ((off + 59999) / 60000));
			}
			int dist = distance(plan, lat, lon);
			r.put("distance" + s, dist);
			if (dist > plan.getIntValue("allow")) {
				r.put("locusErr" + s, 2);
			}
		}
		// the phone
		Map<String, JSONObject> devices = store.table("0", DEVICES);
		JSONObject d = devices.get(a.mid);
		String mac = req.str("modelMsg");
		r.put("modelErr" + s, 1);
		if (d == null) {
			d = new JSONObject(true);
			d.put("mid", a.mid);
			devices.put(a.mid, d);
		} else if (mac != null && !mac.equals(d.getString("mac"))) {
			JSONObject change = new JSONObject(true);
			change.put("mrId", Integer.parseInt(store.newId()));
			change.put("mid", a.mid);
			change.put("files", files(store, req.str("sFiIds")).toJSONString());
			change.put("model", req.str("model"));
			change.put("mac", mac);
			change.put("oModel", d.getString("model"));
			change.put("oMac", d.getString("mac"));
			store.table("0", DEVICE_CHANGES).put(change.getString("mrId"), change);
			r.put("modelErr" + s, 2);
			r.put("mrId" + s, change.getIntValue("mrId"));
		}
		d.put("mac", mac);
		d.put("model", req.str("model"));
		return Reply.ok(view(r));
	}

	// ---- settings ---------------------------------------------------------------------------

	/** Request keys of SET_PUNCH_SETTING and the PunchAutoSetting / rank-setting fields they set. */
	private static final String[][] SETTING_KEYS = { { "isAuto", "isAuto" }, { "onRemind", "remindOn" }, { "onTime", "onTime" },
			{ "offRemind", "remindOff" }, { "offTime", "offTime" }, { "onRemindNoon", "remindOnNoon" },
			{ "onTimeNoon", "onTimeNoon" }, { "offRemindNoon", "remindOffNoon" }, { "offTimeNoon", "offTimeNoon" },
			{ "rankRemind", "rankRemind" }, { "praiseRemind", "praiseRemind" } };

	static JSONObject setting(Store store, String coId, String mid) {
		return store.table(coId, SETTINGS).get(mid);
	}

	Reply getSetting(Req req) {
		JSONObject s = setting(req.store, req.coId(), req.account().mid);
		return s == null ? Reply.ok() : Reply.ok(s);
	}

	/** Only the keys sent change; "null" clears one. */
	Reply setSetting(Req req) {
		String coId = req.coId();
		String mid = req.account().mid;
		Map<String, JSONObject> settings = req.store.table(coId, SETTINGS);
		JSONObject s = settings.get(mid);
		if (s == null) {
			s = new JSONObject(true);
			settings.put(mid, s);
		}
		for (String[] k : SETTING_KEYS) {
			if (req.params.containsKey(k[0])) {
				String v = req.str(k[0]);
				if (v == null || "null".equals(v) || v.length() == 0) {
					s.remove(k[1]);
				} else {
					s.put(k[1], Integer.parseInt(v));
				}
			}
		}
		return Reply.ok(s);
	}

	// ---- rule management ----------------------------------------------------------------------

	Reply ruleList(Req req) {
		String coId = req.coId();
		List<JSONObject> rules = new ArrayList<JSONObject>(req.store.table(coId, RULES).values());
		Collections.reverse(rules);
		long next = dateParam(req, "nextId", Long.MAX_VALUE), prev = dateParam(req, "prevId", Long.MIN_VALUE);
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject r : rules) {
			long id = r.getLongValue("ruleId");
			if (id < next && id > prev && page.size() < req.size(15)) {
				page.add(r);
			}
		}
		return Reply.list(page, rules.size());
	}

	/** ADD_PUNCH_RULE / EDIT_PUNCH_RULE (PunchRuleParam): fields sent change, the others stay. */
	Reply saveRule(Req req, boolean add) {
		String coId = req.coId();
		requireManager(req, coId);
		Map<String, JSONObject> rules = req.store.table(coId, RULES);
		JSONObject rule;
		if (add) {
			if (req.str("onDTime") == null || req.str("offDTime") == null) {
				return Reply.error(-10, "上下班时间不能为空");
			}
			rule = new JSONObject(true);
			rule.put("ruleId", req.store.newId());
			rule.put("fromSo", 2);
			rule.put("gCoId", coId);
			rule.put("attendType", 1);
			rule.put("holidays", 2);
			rule.put("gmtCreate", now());
		} else {
			rule = rules.get(req.str("rId"));
			if (rule == null) {
				return Reply.error(-11, "考勤规则不存在");
			}
		}
		String rId = rule.getString("ruleId");
		put(req, "atdRName", rule, "name");
		put(req, "onDTime", rule, "btime");
		put(req, "offDTime", rule, "etime");
		put(req, "onDTimeNoon", rule, "onTimeNoon");
		put(req, "offDTimeNoon", rule, "offTimeNoon");
		putInt(req, "attendType", rule, "attendType");
		putInt(req, "dt", rule, "allow");
		putInt(req, "late", rule, "late");
		putInt(req, "lateTime", rule, "delayTime");
		putInt(req, "early", rule, "early");
		putInt(req, "earlyTime", rule, "earlyTime");
		putInt(req, "holidays", rule, "holidays");
		if (req.str("addrMsg") != null) {
			JSONArray locs = JSON.parseArray(req.str("addrMsg"));
			for (int i = 0; i < locs.size(); i++) {
				JSONObject l = locs.getJSONObject(i);
				if (l.getString("lid") == null) {
					l.put("lid", req.store.newId());
				}
			}
			rule.put("locusList", locs.toJSONString());
			if (!locs.isEmpty()) {
				JSONObject first = locs.getJSONObject(0);
				rule.put("lat", first.getDouble("pointx"));
				rule.put("lon", first.getDouble("pointy"));
				rule.put("address", first.getString("addr"));
				rule.put("adName", first.getString("addrName") != null ? first.getString("addrName") : first.getString("adName"));
			}
		}
		if (req.str("rDates") != null) {
			JSONArray days = JSON.parseArray(req.str("rDates"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < days.size(); i++) {
				JSONObject p = days.getJSONObject(i);
				JSONObject d = new JSONObject(true);
				d.put("dId", p.getString("dId") != null && !add ? p.getString("dId") : req.store.newId());
				d.put("rId", rId);
				d.put("date", p.getIntValue("date"));
				d.put("customTime", p.getIntValue("customTime"));
				d.put("attendType", p.getIntValue("attendType"));
				times(p, d);
				list.add(d);
			}
			rule.put("dateList", list.toJSONString());
			JSONArray weekdays = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				weekdays.add(list.getJSONObject(i).getIntValue("date"));
			}
			rule.put("workDay", weekdays.toJSONString());
		}
		if (req.str("workdayMsg") != null) {
			JSONArray days = JSON.parseArray(req.str("workdayMsg"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < days.size(); i++) {
				JSONObject p = days.getJSONObject(i);
				JSONObject d = new JSONObject(true);
				d.put("workdayId", req.store.newId());
				d.put("rId", rId);
				d.put("rDate", p.getString("rDate"));
				d.put("type", p.getIntValue("type"));
				d.put("attendType", p.getIntValue("attendType"));
				times(p, d);
				list.add(d);
			}
			rule.put("workdayList", list.toJSONString());
		}
		if (req.str("isAll") != null || req.str("atdMans") != null || req.str("atdDs") != null) {
			JSONArray members = new JSONArray();
			if (intParam(req, "isAll", 0) == 1) {
				JSONObject m = new JSONObject();
				m.put("type", 0);
				members.add(m);
			} else {
				for (String dep : split(req.str("atdDs"))) {
					JSONObject m = new JSONObject(true);
					m.put("type", 1);
					m.put("departmentId", dep.contains("=") ? dep.substring(dep.indexOf('=') + 1) : dep);
					members.add(m);
				}
				for (String mid : split(req.str("atdMans"))) {
					if (!mid.contains("=")) {
						JSONObject m = new JSONObject(true);
						m.put("type", 2);
						m.put("mid", mid);
						members.add(m);
					}
				}
			}
			rule.put("ruleMember", members.toJSONString());
		}
		rule.put("modifyMid", req.account().mid);
		rules.put(rId, rule);
		return Reply.ok(rule);
	}

	private static void times(JSONObject from, JSONObject to) {
		to.put("onTime", from.getString("onDTime"));
		to.put("offTime", from.getString("offDTime"));
		to.put("onTimeNoon", from.getString("onDTimeNoon"));
		to.put("offTimeNoon", from.getString("offDTimeNoon"));
	}

	private static void put(Req req, String key, JSONObject rule, String field) {
		if (req.str(key) != null) {
			rule.put(field, req.str(key));
		}
	}

	private static void putInt(Req req, String key, JSONObject rule, String field) {
		if (req.str(key) != null && !"null".equals(req.str(key))) {
			rule.put(field, Integer.parseInt(req.str(key)));
		}
	}

	static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				if (p.trim().length() > 0 && !"null".equals(p.trim())) {
					list.add(p.trim());
				}
			}
		}
		return list;
	}

	Reply deleteRule(Req req) {
		String coId = req.coId();
		requireManager(req, coId);
		if (req.store.table(coId, RULES).remove(req.str("rId")) == null) {
			return Reply.error(-11, "考勤规则不存在");
		}
		return Reply.ok();
	}

	/** Who the rules already cover (PunchMember rows). */
	Reply ruledPeople(Req req) {
		List<Object> list = new ArrayList<Object>();
		for (JSONObject rule : req.store.table(req.coId(), RULES).values()) {
			JSONArray members = JSON.parseArray(rule.getString("ruleMember"));
			if (members != null) {
				list.addAll(members);
			}
		}
		return Reply.list(list, list.size());
	}

	// ---- public holidays (the server's configuration) ------------------------------------------

	private static final Object[][] FIXED_HOLIDAYS = { { "元旦", 1, 1, 1 }, { "劳动节", 5, 1, 5 }, { "国庆节", 10, 1, 7 } };

	/** The year's holidays: day start -> {date, type 1 (day off), year, name}. */
	static Map<String, JSONObject> holidayTable(Store store, int year) {
		Map<String, JSONObject> table = store.table("0", HOLIDAYS + year);
		if (table.isEmpty()) {
			for (Object[] h : FIXED_HOLIDAYS) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year, (Integer) h[1] - 1, (Integer) h[2]);
				for (int i = 0; i < (Integer) h[3]; i++) {
					JSONObject d = new JSONObject(true);
					d.put("date", c.getTimeInMillis());
					d.put("type", 1);
					d.put("year", year);
					d.put("name", h[0]);
					d.put("days", h[3]);
					table.put(String.valueOf(c.getTimeInMillis()), d);
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
		return table;
	}

	/** HolidaysData rows (every day off) or HolidaysDetailData rows (one per holiday). */
	static List<JSONObject> holidays(Store store, int year, boolean details) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		Set<String> named = new LinkedHashSet<String>();
		for (JSONObject d : holidayTable(store, year).values()) {
			if (!details) {
				JSONObject o = new JSONObject(true);
				o.put("date", d.get("date"));
				o.put("type", d.get("type"));
				o.put("year", year);
				list.add(o);
			} else if (named.add(d.getString("name"))) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(d.getLongValue("date"));
				JSONObject o = new JSONObject(true);
				o.put("name", d.getString("name"));
				o.put("date", (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
				o.put("remark", "放假" + d.getIntValue("days") + "天");
				o.put("startDate", d.getLongValue("date"));
				o.put("year", year);
				list.add(o);
			}
		}
		return list;
	}
}
