package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Position reporting and trajectories. A company's reporting setting ({@code position_setting}:
 * {@code aOpen} 1 on / 2 off, {@code aTimeType} 1 all day / 2 by the rule's hours), the members left
 * out of it ({@code position_excluded}: NoPositionMan rows under mid), and the positions members'
 * phones report ({@code trajectory}: {@code mid, time, pointx, pointy, addr, adName, model}). A day's
 * track is read as stops (consecutive positions within {@link #STOP_METRES} of the stop's first),
 * as points for the map and as the raw reports; its length is the sum of the steps in metres.
 * Members see their own track; super admins, attendance admins and report viewers those in scope.
 * A change of the setting is pushed to the members it concerns ({@link TalkArea#push}).
 */
public class TrajectoryArea implements Area {

	static final String SETTING = "position_setting";
	static final String EXCLUDED = "position_excluded";
	static final String TRACKS = "trajectory";
	static final int STOP_METRES = 200;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("AUTOMATIC_POSITION_JUDGE"), this::judge);
		server.on(StubServer.type("AUTOMATIC_POSITION_FUNCTION"), this::function);
		server.on(StubServer.type("AUTOMATIC_POSITION_CHANGE"), this::change);
		server.on(StubServer.type("AUTOMATIC_POSITION_PEOPLE"), this::excluded);
		server.on(StubServer.type("AUTOMATIC_POSITION_ADD_PEOPLE"), this::exclude);
		server.on(StubServer.type("AUTOMATIC_POSITION_DELETE_PEOPLE"), this::include);
		server.on(StubServer.type("AUTOMATIC_POSITION_PUNCH"), this::report);
		server.on(StubServer.type("TRAJECTORY_LOCATION_LIST"), this::stops);
		server.on(StubServer.type("TRAJECTORY_LOCATION_MAP"), this::map);
		server.on(StubServer.type("TRAJECTORY_LOCATION_DETAIL_LIST"), this::detail);
	}

	/** A reply that also names the company it answers for (gCoId), as the position setting is read. */
	static Reply withCoId(Object object, final String coId) {
		return new Reply(0, null, object, null) {
			@Override
			public String toJson() {
				JSONObject o = JSON.parseObject(super.toJson());
				o.put("gCoId", coId);
				return o.toJSONString();
			}
		};
	}

	static JSONObject setting(Store store, String coId) {
		JSONObject s = store.table(coId, SETTING).get("setting");
		if (s == null) {
			s = new JSONObject(true);
			s.put("aOpen", 2);
			s.put("aTimeType", 2);
		}
		return s;
	}

	/** "1" when the company has the trajectory plugin, "2" when not. */
	Reply judge(Req req) {
		for (JSONObject plug : req.store.table(req.coId(), LoginArea.PLUG_TABLE).values()) {
			if ("trajectory".equals(plug.getString("plugNo"))) {
				return Reply.ok("1");
			}
		}
		return Reply.ok("2");
	}

	/** The setting of each of the member's companies (ReportPositionData; part 1 takes part, 2 left out). */
	Reply function(Req req) {
		Store.Account a = req.account();
		String current = req.str("mCoId") != null ? req.str("mCoId") : a.coId;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Store.Member m : req.store.memberships(a.mid)) {
			if ("1".equals(m.status)) {
				JSONObject o = (JSONObject) setting(req.store, m.coId).clone();
				o.put("coId", m.coId);
				o.put("company_id", m.coId);
				o.put("part", req.store.table(m.coId, EXCLUDED).containsKey(a.mid) ? 2 : 1);
				list.add(o);
			}
		}
		return withCoId(list, current);
	}

	Reply change(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		JSONObject s = setting(req.store, coId);
		int open = PunchArea.intParam(req, "aOpen", 2);
		s.put("aOpen", open == 1 ? 1 : 2);
		int type = PunchArea.intParam(req, "aTimeType", 0);
		if (type == 1 || type == 2) {
			s.put("aTimeType", type);
		}
		req.store.table(coId, SETTING).put("setting", s);
		for (Store.Member m : req.store.members(coId)) {
			if ("1".equals(m.status)) {
				push(req, coId, m.mid, "CONFIGURE_LOCATION");
			}
		}
		return Reply.ok(s);
	}

	/** Tells a member's phone that its reporting changed: it reads the setting again and starts or stops. */
	static void push(Req req, String coId, String mid, String type) {
		TalkArea.push(req.store, null, mid, TalkArea.pushType(type), setting(req.store, coId).toJSONString(),
				TalkArea.warn(coId, 0, null, null), null);
	}

	Reply excluded(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>(req.store.table(req.coId(), EXCLUDED).values());
		return Reply.list(rows, rows.size());
	}

	Reply exclude(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		Map<String, JSONObject> rows = req.store.table(coId, EXCLUDED);
		for (String mid : PunchArea.split(req.str("mids"))) {
			if (req.store.isMember(coId, mid) && !rows.containsKey(mid)) {
				JSONObject o = new JSONObject(true);
				o.put("mid", mid);
				o.put("autoMid", mid);
				o.put("coId", coId);
				o.put("departmentName", PunchArea.departmentName(req.store, coId, mid));
				o.put("createMid", req.account().mid);
				rows.put(mid, o);
				push(req, coId, mid, "CONFIGURE_ADDLOCATION_MAN");
			}
		}
		return Reply.ok();
	}

	Reply include(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		if (req.store.table(coId, EXCLUDED).remove(req.str("autoMid")) == null) {
			return Reply.error(-10, "该成员不在列表中");
		}
		push(req, coId, req.str("autoMid"), "CONFIGURE_DEL_LOCATION_MAN");
		return Reply.ok();
	}

	/** One position of the member's phone, kept while the company has reporting on and the member takes part. */
	Reply report(Req req) {
		Store.Account a = req.account();
		String coId = req.coId();
		if (setting(req.store, coId).getIntValue("aOpen") != 1 || req.store.table(coId, EXCLUDED).containsKey(a.mid)) {
			return Reply.error(-94020, "企业未开启位置上报");
		}
		Double lat = req.params.getDouble("pointx"), lon = req.params.getDouble("pointy");
		if (lat == null || lon == null) {
			return Reply.error(-10, "没有位置");
		}
		JSONObject p = new JSONObject(true);
		p.put("id", req.store.newId());
		p.put("mid", a.mid);
		p.put("time", PunchArea.now());
		p.put("pointx", lat);
		p.put("pointy", lon);
		p.put("addr", req.str("addr"));
		p.put("adName", req.str("adName"));
		p.put("model", req.str("model"));
		req.store.table(coId, TRACKS).put(p.getString("id"), p);
		return Reply.ok();
	}

	/** The day's positions of the member asked about (trMid / memberId), oldest first. */
	static List<JSONObject> points(Req req, String midKey) {
		String coId = req.coId();
		String mid = PunchArea.memberParam(req, coId, midKey);
		long day = PunchArea.dayStart(PunchArea.dateParam(req, "trDate", PunchArea.now()));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : req.store.table(coId, TRACKS).values()) {
			if (mid.equals(p.getString("mid")) && PunchArea.dayStart(p.getLongValue("time")) == day) {
				list.add(p);
			}
		}
		return list;
	}

	static int length(List<JSONObject> points) {
		int sum = 0;
		for (int i = 1; i < points.size(); i++) {
			JSONObject a = points.get(i - 1), b = points.get(i);
			sum += PunchArea.metres(a.getDoubleValue("pointx"), a.getDoubleValue("pointy"), b.getDoubleValue("pointx"),
					b.getDoubleValue("pointy"));
		}
		return sum;
	}

	static <T> List<T> page(Req req, List<T> all) {
		int size = req.size(15), page = Math.max(1, PunchArea.intParam(req, "page", 1));
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}

	/** The track as stops (LocationData: distance, tracks of {info, sTime, eTime, pointx, pointy, addr, adName}). */
	Reply stops(Req req) {
		List<JSONObject> points = points(req, "trMid");
		List<JSONObject> stops = new ArrayList<JSONObject>();
		JSONObject stop = null;
		for (JSONObject p : points) {
			if (stop == null || PunchArea.metres(stop.getDoubleValue("pointx"), stop.getDoubleValue("pointy"), p.getDoubleValue("pointx"),
					p.getDoubleValue("pointy")) > STOP_METRES) {
				stop = new JSONObject(true);
				String name = p.getString("adName");
				stop.put("info", name != null && name.length() > 0 && !"[位置]".equals(name) ? name : p.getString("addr"));
				stop.put("sTime", p.getString("time"));
				stop.put("pointx", p.getDouble("pointx"));
				stop.put("pointy", p.getDouble("pointy"));
				stop.put("addr", p.getString("addr"));
				stop.put("adName", p.getString("adName"));
				stops.add(stop);
			}
			stop.put("eTime", p.getString("time"));
		}
		JSONObject o = new JSONObject(true);
		o.put("distance", String.valueOf(length(points)));
		o.put("tracks", page(req, stops));
		return Reply.ok(o);
	}

	/** The track's points for the map (LocationMapData: distance, tracks of {pointx, pointy} as text). */
	Reply map(Req req) {
		List<JSONObject> points = points(req, "trMid");
		List<JSONObject> tracks = new ArrayList<JSONObject>();
		for (JSONObject p : points) {
			JSONObject o = new JSONObject(true);
			o.put("pointx", p.getString("pointx"));
			o.put("pointy", p.getString("pointy"));
			tracks.add(o);
		}
		JSONObject o = new JSONObject(true);
		o.put("distance", String.valueOf(length(points)));
		o.put("tracks", tracks);
		return Reply.ok(o);
	}

	/** The raw reports, newest first (LocationDetData: distance, tracks of {gmt_create, addr, model}). */
	Reply detail(Req req) {
		List<JSONObject> points = points(req, "memberId");
		List<JSONObject> tracks = new ArrayList<JSONObject>();
		for (int i = points.size() - 1; i >= 0; i--) {
			JSONObject p = points.get(i);
			JSONObject o = new JSONObject(true);
			o.put("gmt_create", p.getString("time"));
			o.put("addr", p.getString("addr"));
			o.put("model", p.getString("model"));
			tracks.add(o);
		}
		JSONObject o = new JSONObject(true);
		o.put("distance", length(points));
		o.put("tracks", page(req, tracks));
		return Reply.ok(o);
	}
}
