package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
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
 * Attendance roles: attendance admins and their scope ({@code punch_admin}: PunchManage rows
 * {@code maId, mid, modifyMid, manList} under the admin's mid; manList is JSON text of
 * {@code {did, type}}, type 0 the whole company, 1 a department), report viewers
 * ({@code punch_viewer}: the same with {@code auId}), the role checks the app asks at start
 * (PUNCH_ADMIN_JUDGE, PUNCH_CAN_SEE_REPORT answer {@code {"ret": 1}} or 0) and the members who need
 * not punch ({@code punch_excluded}: NoPunchMan {@code mid, createMid}).
 * Only the super admin names admins; super admins and attendance admins name viewers and
 * excluded members.
 */
public class PunchAdminArea implements Area {

	static final String ADMINS = "punch_admin";
	static final String VIEWERS = "punch_viewer";
	static final String EXCLUDED = "punch_excluded";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("PUNCH_ADMIN_JUDGE"), req -> ret(req.store.table(req.coId(), ADMINS).containsKey(req.account().mid)));
		server.on(StubServer.type("PUNCH_CAN_SEE_REPORT"), req -> ret(req.store.table(req.coId(), VIEWERS).containsKey(req.account().mid)));
		server.on(StubServer.type("PUNCH_ADMIN_LIST"), req -> list(req, ADMINS));
		server.on(StubServer.type("PUNCH_ADMIN_SET"), req -> set(req, ADMINS, "maId", req.str("memberId")));
		server.on(StubServer.type("PUNCH_ADMIN_DETAIL"), req -> detail(req, ADMINS));
		server.on(StubServer.type("PUNCH_ADMIN_DEL"), req -> delete(req, ADMINS));
		server.on(StubServer.type("PUNCH_ADMIN_RESULT_LIST"), req -> list(req, VIEWERS));
		server.on(StubServer.type("PUNCH_ADMIN_RESULT_SET"), req -> set(req, VIEWERS, "auId", req.str("mIds")));
		server.on(StubServer.type("PUNCH_ADMIN_RESULT_DETAIL"), req -> detail(req, VIEWERS));
		server.on(StubServer.type("PUNCH_ADMIN_RESULT_DEL"), req -> delete(req, VIEWERS));
		server.on(StubServer.type("GET_READ_PUNCH_MEM"), this::viewers);
		server.on(StubServer.type("GET_NOT_PUNCH_MEN"), this::excluded);
		server.on(StubServer.type("SET_NOT_PUNCH_MEM"), this::exclude);
		server.on(StubServer.type("DEL_NO_PUNCHMEM"), this::include);
	}

	static Reply ret(boolean yes) {
		JSONObject o = new JSONObject();
		o.put("ret", yes ? 1 : 0);
		return Reply.ok(o);
	}

	private static void requireSuper(Req req, String coId) {
		if (!PunchArea.superAdmin(req.store, coId, req.account().mid)) {
			throw new Reply.Failure(-94001, "只有超级管理员才能设置考勤管理员");
		}
	}

	Reply list(Req req, String table) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		List<JSONObject> rows = new ArrayList<JSONObject>(req.store.table(coId, table).values());
		return Reply.list(rows, rows.size());
	}

	/** Names one or more members (comma-joined) with a scope: type 0 the company, 1 the departments dIds. */
	Reply set(Req req, String table, String idKey, String mids) {
		String coId = req.coId();
		if (ADMINS.equals(table)) {
			requireSuper(req, coId);
		} else {
			PunchArea.requireManager(req, coId);
		}
		List<String> who = PunchArea.split(mids);
		if (who.isEmpty()) {
			return Reply.error(-10, "请先选择人员");
		}
		JSONArray scope = new JSONArray();
		if (PunchArea.intParam(req, "type", 0) == 0) {
			JSONObject d = new JSONObject(true);
			d.put("did", "-1");
			d.put("type", 0);
			scope.add(d);
		} else {
			for (String did : PunchArea.split(req.str("dIds"))) {
				JSONObject d = new JSONObject(true);
				d.put("did", did);
				d.put("type", 1);
				scope.add(d);
			}
		}
		Map<String, JSONObject> rows = req.store.table(coId, table);
		for (String mid : who) {
			if (!req.store.isMember(coId, mid)) {
				return Reply.error(Req.ERR_NOT_MEMBER, "该成员不在企业中");
			}
			JSONObject row = rows.get(mid);
			if (row == null) {
				row = new JSONObject(true);
				row.put(idKey, Integer.parseInt(req.store.newId()));
				row.put("mid", mid);
				row.put("gCoId", coId);
				rows.put(mid, row);
			}
			row.put("modifyMid", req.account().mid);
			row.put("manList", scope.toJSONString());
		}
		return Reply.ok();
	}

	/** A member's row (own one, or any for a manager); none when the member has no such role. */
	Reply detail(Req req, String table) {
		String coId = req.coId();
		String mid = req.str("memberId");
		if (mid == null || !mid.equals(req.account().mid)) {
			PunchArea.requireManager(req, coId);
		}
		JSONObject row = req.store.table(coId, table).get(mid);
		return row == null ? Reply.ok() : Reply.ok(row);
	}

	Reply delete(Req req, String table) {
		String coId = req.coId();
		if (ADMINS.equals(table)) {
			requireSuper(req, coId);
		} else {
			PunchArea.requireManager(req, coId);
		}
		if (req.store.table(coId, table).remove(req.str("memberId")) == null) {
			return Reply.error(-10, "该成员不在列表中");
		}
		return Reply.ok();
	}

	/** The report viewers as PartInData (mid, name). */
	Reply viewers(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String mid : req.store.table(req.coId(), VIEWERS).keySet()) {
			Store.Account a = req.store.account(mid);
			JSONObject o = new JSONObject(true);
			o.put("mid", mid);
			o.put("name", a == null ? null : a.mName);
			list.add(o);
		}
		return Reply.list(list, list.size());
	}

	Reply excluded(Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>(req.store.table(req.coId(), EXCLUDED).values());
		return Reply.list(rows, rows.size());
	}

	/** Adds the members nAtdMans (comma-joined) to those who need not punch. */
	Reply exclude(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		Map<String, JSONObject> rows = req.store.table(coId, EXCLUDED);
		for (String mid : PunchArea.split(req.str("nAtdMans"))) {
			if (req.store.isMember(coId, mid) && !rows.containsKey(mid)) {
				JSONObject row = new JSONObject(true);
				row.put("mid", mid);
				row.put("createMid", req.account().mid);
				row.put("gCoId", coId);
				rows.put(mid, row);
			}
		}
		return Reply.ok();
	}

	Reply include(Req req) {
		String coId = req.coId();
		PunchArea.requireManager(req, coId);
		if (req.store.table(coId, EXCLUDED).remove(req.str("memberId")) == null) {
			return Reply.error(-10, "该成员不在列表中");
		}
		return Reply.ok();
	}
}
