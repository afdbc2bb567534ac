package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Projects and CC (consulting) projects: create, edit, list and search, detail, complete, restart,
 * copy, delete and restore, members, notices, the linked customer, dynamics with their replies, and
 * files. The two kinds share every handler; CC ones keep their rows in their own tables.
 * <p>
 * Rows of {@code store.table(coId, "project")} ({@code "ccproject"} for CC projects), id = pjId:
 * pjId, gCoId, title, target, vb (1 all colleagues, 2 members only), bDate, eDate, cId (creator),
 * prinId (principal), mans (JSONArray of member mids, creator and principal included), status (1
 * normal, 2 complete), cDate, mdId and mdDate (who changed it last and when, server ms),
 * customerId, silent (JSONArray of the mids who turned its notices off), deleted (boolean); CC rows
 * also hold the CC fields as the app sends them (cono, plno, serv, prof, cityId, addr, engi, asid,
 * the units' *dp, *man, *ph, costs...). Dynamics are rows of "project_reply" ("ccproject_reply"):
 * rpId, pjId, gCoId, mid, content, files (JSON text of attachments), cDate, sendStatus 1, prId (the
 * dynamic a reply belongs to), upId, up_mid, addr, adName, px, py. Files added to a project are rows
 * of "project_file" ("ccproject_file"): the uploaded file (id, url, name, type, fileSize) with pjId,
 * mid and cDate. A project's tasks are the task rows ({@code "task"}) whose pjId names it. Replies
 * give mans as the JSON text of the ProjectMan list (mid, manType 1 principal, 2 member).
 */
public class ProjectArea implements Area {

	public static final String PROJECT = "project", CCPROJECT = "ccproject";
	public static final String TASK_TABLE = "task", CUSTOMER_TABLE = "customer";
	/** The detail screen shows these two on its error page. */
	public static final int ERR_DELETED = -617, ERR_NOT_VISIBLE = -625;
	public static final int ERR_NO_RIGHT = -626, ERR_INPUT = -627;
	static final int NORMAL = 1, COMPLETE = 2;
	static final int PAGE = 15;
	/** Protocol keys of a request, kept out of the rows. */
	static final String[] PROTOCOL = { "itype", "loginMid", "mCoId", "mid", "hasCoId", "size", "prevId", "nextId", "hasMore",
			"fiIds", "fileIType", "isEs", "pjId", "prin", "page", "edName" };

	@Override
	public void register(StubServer server) {
		for (final String kind : new String[] { PROJECT, CCPROJECT }) {
			String p = PROJECT.equals(kind) ? "PROJECT_" : "CC_PROJECT_";
			server.on(StubServer.type(p + "PUBLISH"), req -> publish(req, kind));
			server.on(StubServer.type(p + "EDIT"), req -> edit(req, kind));
			server.on(StubServer.type(p + "LIST"), req -> list(req, kind));
			server.on(StubServer.type(p + "DETAILS"), req -> Reply.ok(view(req, kind, visible(req, kind, req.str("pjId")))));
			server.on(StubServer.type("MINI_DETAILS_" + kind.toUpperCase()), req -> Reply.ok(view(req, kind, visible(req, kind, req.str("pjId")))));
			server.on(StubServer.type(p + "FINISH"), req -> status(req, kind, COMPLETE));
			server.on(StubServer.type(p + "RESTART"), req -> status(req, kind, NORMAL));
			server.on(StubServer.type(p + "COPY"), req -> copy(req, kind));
			server.on(StubServer.type(p + "DELETE"), req -> delete(req, kind));
			server.on(StubServer.type(p + "DEL_LIST"), req -> deletedList(req, kind));
			server.on(StubServer.type(PROJECT.equals(kind) ? "RECOVER_PROJECT" : "RECOVER_CCPROJECT"), req -> recover(req, kind));
			server.on(StubServer.type(p + "MAN_LIST"), req -> manList(req, kind));
			server.on(StubServer.type(p + "MAN_ADD"), req -> manAdd(req, kind));
			server.on(StubServer.type(p + "MAN_TRANSFER"), req -> manTransfer(req, kind));
			server.on(StubServer.type(p + "MAN_DELETE"), req -> manDelete(req, kind));
			server.on(StubServer.type(p + "REPLY"), req -> reply(req, kind));
			server.on(StubServer.type(p + "REPLY_LIST"), req -> replyList(req, kind));
			server.on(StubServer.type(p + "DELETE_REPLY"), req -> deleteReply(req, kind));
			server.on(StubServer.type(p + "UP_FILE"), this::upFile);
			server.on(StubServer.type(p + "UP_FILE_ADD"), req -> upFileAdd(req, kind));
			server.on(StubServer.type(PROJECT.equals(kind) ? "GET_PROJECT_ATTACHMENT" : "CC_GET_PROJECT_ATTACHMENT"),
					req -> attachList(req, kind));
		}
		server.on(StubServer.type("PROJECT_MODIFY_SINGLE"), this::modifySingle);
		server.on(StubServer.type("PROJECT_NOTICE"), this::notice);
		server.on(StubServer.type("PROJECT_UPDATE_CUSTOMER"), this::updateCustomer);
	}

	// ---- rules ---------------------------------------------------------------------------------

	static boolean isAdmin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		return m != null && (m.roleId == 3 || m.roleId == 4);
	}

	static List<String> mans(JSONObject row) {
		List<String> list = new ArrayList<String>();
		for (Object o : row.getJSONArray("mans")) {
			list.add(String.valueOf(o));
		}
		return list;
	}

	/** ProjectHandle.canEdit: an admin of its company, its principal or its creator. */
	static boolean canEdit(Store store, JSONObject row, String mid) {
		return isAdmin(store, row.getString("gCoId"), mid) || mid.equals(row.getString("prinId")) || mid.equals(row.getString("cId"));
	}

	/** Open to all colleagues (vb 1), or to its members and the company's admins. */
	static boolean canSee(Store store, JSONObject row, String mid) {
		return row.getIntValue("vb") == 1 || mans(row).contains(mid) || canEdit(store, row, mid);
	}

	static void check(boolean allowed) {
		if (!allowed) {
			throw new Reply.Failure(ERR_NO_RIGHT, "你没有权限操作");
		}
	}

	/** The project of pjId in one of the sender's companies (deleted ones too when asked). */
	static JSONObject row(Req req, String kind, String pjId, boolean deletedToo) {
		Store.Account a = req.account();
		if (pjId != null) {
			for (Store.Member m : req.store.memberships(a.mid)) {
				JSONObject row = req.store.table(m.coId, kind).get(pjId);
				if (row != null && "1".equals(m.status)) {
					if (row.getBooleanValue("deleted") && !deletedToo) {
						throw new Reply.Failure(ERR_DELETED, "该项目已被删除");
					}
					return row;
				}
			}
		}
		throw new Reply.Failure(ERR_DELETED, "该项目不存在");
	}

	static JSONObject visible(Req req, String kind, String pjId) {
		JSONObject row = row(req, kind, pjId, false);
		if (!canSee(req.store, row, req.account().mid)) {
			throw new Reply.Failure(ERR_NOT_VISIBLE, "你不是该项目的成员");
		}
		return row;
	}

	static JSONObject editable(Req req, String kind) {
		JSONObject row = row(req, kind, req.str("pjId"), false);
		check(canEdit(req.store, row, req.account().mid));
		return row;
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** Comma-separated ids, without empties or repeats. */
	static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		if (ids != null) {
			for (String s : ids.split(",")) {
				s = s.trim();
				if (s.length() > 0 && !list.contains(s)) {
					list.add(s);
				}
			}
		}
		return list;
	}

	static long num(Object o) {
		try {
			return Long.parseLong(String.valueOf(o));
		} catch (Exception e) {
			return 0;
		}
	}

	static void touch(JSONObject row, String mid) {
		row.put("mdId", mid);
		row.put("mdDate", System.currentTimeMillis());
	}

	/** The customer row of customerId in the company; an error when there is none. */
	static JSONObject customer(Req req, String coId, String customerId) {
		JSONObject c = req.store.table(coId, CUSTOMER_TABLE).get(customerId);
		if (c == null || c.getBooleanValue("deleted")) {
			throw new Reply.Failure(ERR_INPUT, "客户不存在");
		}
		return c;
	}

	// ---- what the app reads --------------------------------------------------------------------

	/** The ProjectData (CCProjectData) the app reads, as the viewer sees it. */
	static JSONObject view(Req req, String kind, JSONObject row) {
		Store store = req.store;
		String coId = row.getString("gCoId");
		String pjId = row.getString("pjId");
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (!"mans".equals(e.getKey()) && !"silent".equals(e.getKey()) && !"deleted".equals(e.getKey())) {
				o.put(e.getKey(), e.getValue());
			}
		}
		JSONArray mans = men(row);
		o.put("mans", mans.toJSONString());
		o.put("manCnt", String.valueOf(mans.size()));
		int rp = 0;
		for (JSONObject p : store.table(coId, kind + "_reply").values()) {
			rp += pjId.equals(p.getString("pjId")) ? 1 : 0;
		}
		o.put("rpCnt", String.valueOf(rp));
		o.put("fileCnt", String.valueOf(attachments(req, kind, row).size()));
		int tk = 0;
		for (JSONObject t : store.table(coId, TASK_TABLE).values()) {
			tk += pjId.equals(t.getString("pjId")) && !t.getBooleanValue("deleted") ? 1 : 0;
		}
		o.put("tkCnt", String.valueOf(tk));
		if (row.getString("customerId") != null) {
			JSONObject c = store.table(coId, CUSTOMER_TABLE).get(row.getString("customerId"));
			o.put("customerName", c == null ? null : c.getString("customerName"));
		}
		Store.Company c = store.company(coId);
		o.put("coName", c == null ? null : c.coName);
		o.put("pjRemind", row.getJSONArray("silent").contains(req.account().mid) ? 2 : 1);
		return o;
	}

	/** The project's files and those of its dynamics (AttachmentData), newest first. */
	static List<Object> attachments(Req req, String kind, JSONObject row) {
		String coId = row.getString("gCoId");
		String pjId = row.getString("pjId");
		List<Object> out = new ArrayList<Object>();
		for (JSONObject f : req.store.table(coId, kind + "_file").values()) {
			if (pjId.equals(f.getString("pjId"))) {
				out.add(0, f);
			}
		}
		for (JSONObject p : req.store.table(coId, kind + "_reply").values()) {
			if (pjId.equals(p.getString("pjId")) && p.getString("files") != null) {
				out.addAll(JSON.parseArray(p.getString("files")));
			}
		}
		return out;
	}

	Reply attachList(Req req, String kind) {
		List<Object> files = attachments(req, kind, visible(req, kind, req.str("pjId")));
		return Reply.list(files, files.size());
	}

	// ---- create and change -----------------------------------------------------------------------

	/** title (required), target, vb, bDate, eDate, customerId; a CC project also its CC fields and prin. */
	Reply publish(Req req, String kind) {
		String coId = req.coId();
		Store.Account me = req.account();
		if (trim(req.str("title")).isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入项目名称");
		}
		JSONObject row = new JSONObject(true);
		String pjId = req.store.newId();
		row.put("pjId", pjId);
		row.put("gCoId", coId);
		fields(req, row);
		String prin = trim(req.str("prin")).isEmpty() ? me.mid : req.str("prin");
		if (!req.store.isMember(coId, prin)) {
			return Reply.error(ERR_INPUT, "负责人不是本企业成员");
		}
		row.put("cId", me.mid);
		row.put("prinId", prin);
		JSONArray mans = new JSONArray();
		mans.add(me.mid);
		if (!prin.equals(me.mid)) {
			mans.add(prin);
		}
		row.put("mans", mans);
		row.put("status", NORMAL);
		row.put("cDate", System.currentTimeMillis());
		row.put("silent", new JSONArray());
		if (!trim(req.str("customerId")).isEmpty()) {
			row.put("customerId", customer(req, coId, req.str("customerId")).getString("customerId"));
		}
		touch(row, me.mid);
		req.store.table(coId, kind).put(pjId, row);
		return Reply.ok(view(req, kind, row));
	}

	/** Copies the request's values onto the row (all but the protocol keys); vb defaults to 2. */
	static void fields(Req req, JSONObject row) {
		for (Map.Entry<String, Object> e : req.params.entrySet()) {
			boolean protocol = false;
			for (String k : PROTOCOL) {
				protocol |= k.equals(e.getKey());
			}
			if (!protocol && e.getValue() != null) {
				row.put(e.getKey(), e.getValue());
			}
		}
		row.put("title", trim(row.getString("title")));
		if (row.get("vb") == null) {
			row.put("vb", 2);
		}
		row.put("vb", row.getIntValue("vb"));
		for (String date : new String[] { "bDate", "eDate" }) {
			if (row.get(date) != null) {
				row.put(date, num(row.get(date)));
			}
		}
	}

	/** pjId and the form's values (a CC project: prin too). */
	Reply edit(Req req, String kind) {
		JSONObject row = editable(req, kind);
		if (trim(req.str("title")).isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入项目名称");
		}
		String prin = trim(req.str("prin"));
		if (!prin.isEmpty()) {
			if (!req.store.isMember(row.getString("gCoId"), prin)) {
				return Reply.error(ERR_INPUT, "负责人不是本企业成员");
			}
			row.put("prinId", prin);
			if (!mans(row).contains(prin)) {
				row.getJSONArray("mans").add(prin);
			}
		}
		fields(req, row);
		touch(row, req.account().mid);
		return Reply.ok(view(req, kind, row));
	}

	/** pjId, edName (title, target, vb, bDate or eDate) and that field's new value. */
	Reply modifySingle(Req req) {
		JSONObject row = editable(req, PROJECT);
		String field = trim(req.str("edName"));
		if (!java.util.Arrays.asList("title", "target", "vb", "bDate", "eDate").contains(field)) {
			return Reply.error(ERR_INPUT, "不能修改该项");
		}
		Object value = req.params.get(field);
		if ("title".equals(field) && trim((String) value).isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入项目名称");
		}
		row.put(field, "title".equals(field) || "target".equals(field) ? trim(String.valueOf(value)) : num(value));
		touch(row, req.account().mid);
		return Reply.ok(view(req, PROJECT, row));
	}

	/** pjId, pjRemind: 2 turns the sender's notices of the project off, 1 on again. */
	Reply notice(Req req) {
		JSONObject row = visible(req, PROJECT, req.str("pjId"));
		String mid = req.account().mid;
		JSONArray silent = row.getJSONArray("silent");
		silent.remove(mid);
		if (Integer.valueOf(2).equals(req.integer("pjRemind"))) {
			silent.add(mid);
		}
		return Reply.ok(view(req, PROJECT, row));
	}

	/** pjId, customerId: the customer the project is linked to (its principal or creator). */
	Reply updateCustomer(Req req) {
		JSONObject row = row(req, PROJECT, req.str("pjId"), false);
		String mid = req.account().mid;
		check(mid.equals(row.getString("prinId")) || mid.equals(row.getString("cId")));
		row.put("customerId", customer(req, row.getString("gCoId"), req.str("customerId")).getString("customerId"));
		touch(row, mid);
		return Reply.ok(view(req, PROJECT, row));
	}

	/** pjId: complete (2) or restart (1). */
	Reply status(Req req, String kind, int status) {
		JSONObject row = editable(req, kind);
		row.put("status", status);
		touch(row, req.account().mid);
		return Reply.ok(view(req, kind, row));
	}

	/**
	 * pjId, pcType: a new project like this one, led and created by the sender, with copies of its
	 * tasks; pcType 1 keeps their principals (保留), 2 makes the sender their principal (改为我负责).
	 */
	Reply copy(Req req, String kind) {
		JSONObject row = visible(req, kind, req.str("pjId"));
		Store.Account me = req.account();
		String coId = row.getString("gCoId");
		JSONObject copy = JSON.parseObject(row.toJSONString());
		String pjId = req.store.newId();
		copy.put("pjId", pjId);
		copy.put("cId", me.mid);
		copy.put("prinId", me.mid);
		JSONArray mans = new JSONArray();
		mans.add(me.mid);
		for (String mid : mans(row)) {
			if (!mans.contains(mid)) {
				mans.add(mid);
			}
		}
		copy.put("mans", mans);
		copy.put("silent", new JSONArray());
		copy.put("status", NORMAL);
		copy.put("cDate", System.currentTimeMillis());
		touch(copy, me.mid);
		req.store.table(coId, kind).put(pjId, copy);
		Map<String, JSONObject> tasks = req.store.table(coId, TASK_TABLE);
		for (JSONObject t : new ArrayList<JSONObject>(tasks.values())) {
			if (row.getString("pjId").equals(t.getString("pjId")) && !t.getBooleanValue("deleted")) {
				JSONObject tc = JSON.parseObject(t.toJSONString());
				tc.put("tkId", req.store.newId());
				tc.put("pjId", pjId);
				tc.put("cId", me.mid);
				tc.put("cDate", System.currentTimeMillis());
				if (Integer.valueOf(2).equals(req.integer("pcType"))) {
					tc.put("prinId", me.mid);
				}
				tasks.put(tc.getString("tkId"), tc);
			}
		}
		return Reply.ok(view(req, kind, copy));
	}

	Reply delete(Req req, String kind) {
		JSONObject row = editable(req, kind);
		row.put("deleted", true);
		touch(row, req.account().mid);
		return Reply.ok();
	}

	/** pjId of a deleted project: back in the lists. */
	Reply recover(Req req, String kind) {
		JSONObject row = row(req, kind, req.str("pjId"), true);
		check(canEdit(req.store, row, req.account().mid));
		row.put("deleted", false);
		touch(row, req.account().mid);
		return Reply.ok(view(req, kind, row));
	}

	// ---- lists -----------------------------------------------------------------------------------

	/** The companies a list covers: mCoId when given, else all the sender's. */
	static List<String> companies(Req req) {
		List<String> list = new ArrayList<String>();
		if (!trim(req.str("mCoId")).isEmpty()) {
			list.add(req.coId());
		} else {
			for (Store.Member m : req.store.memberships(req.account().mid)) {
				if ("1".equals(m.status)) {
					list.add(m.coId);
				}
			}
		}
		return list;
	}

	/**
	 * btype (1 I lead, 2 I take part in, 12 mine, 3 or none: all I may see), status (10 or 0 or
	 * none: any), a search (title; prinName: the principal's mid; endP: completed ones by title); newest first, by page
	 * (page, 1 first) or cursor (prevId newer than, nextId older than), size rows (15).
	 */
	Reply list(Req req, String kind) {
		String mid = req.account().mid;
		int btype = req.integer("btype") == null ? 3 : req.integer("btype");
		int status = req.integer("status") == null ? 0 : req.integer("status");
		String title = trim(req.str("title"));
		String prinName = trim(req.str("prinName"));
		String endP = trim(req.str("endP"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String coId : companies(req)) {
			for (JSONObject r : req.store.table(coId, kind).values()) {
				boolean mine = mans(r).contains(mid) || mid.equals(r.getString("cId")) || mid.equals(r.getString("prinId"));
				boolean lead = mid.equals(r.getString("prinId"));
				if (r.getBooleanValue("deleted") || !canSee(req.store, r, mid) || (btype == 1 && !lead)
						|| (btype == 2 && (lead || !mine)) || (btype == 12 && !mine)
						|| (status != 0 && status != 10 && r.getIntValue("status") != status)) {
					continue;
				}
				if (!title.isEmpty() && !r.getString("title").contains(title)
						|| !prinName.isEmpty() && !prinName.equals(r.getString("prinId"))
						|| !endP.isEmpty() && (r.getIntValue("status") != COMPLETE || !r.getString("title").contains(endP))) {
					continue;
				}
				rows.add(r);
			}
		}
		List<JSONObject> page = page(req, rows, "pjId");
		List<Object> out = new ArrayList<Object>();
		for (JSONObject r : page) {
			out.add(view(req, kind, r));
		}
		return Reply.list(out, rows.size());
	}

	/** One page of rows, newest first by key, by page number or by cursor (prevId, nextId). */
	static List<JSONObject> page(Req req, List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(num(b.get(key)), num(a.get(key)));
			}
		});
		long prev = num(req.str("prevId"));
		long next = num(req.str("nextId"));
		int size = req.size(PAGE);
		Integer page = req.integer("page");
		int skip = page != null && page > 1 ? (page - 1) * size : 0;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			long id = num(r.get(key));
			if (prev > 0 && id <= prev || next > 0 && id >= next) {
				continue;
			}
			if (skip > 0) {
				skip--;
			} else if (out.size() < size) {
				out.add(r);
			}
		}
		return out;
	}

	/** The deleted projects the sender may restore, last deleted first; nextDate: deleted before. */
	Reply deletedList(Req req, String kind) {
		String coId = req.coId();
		String mid = req.account().mid;
		long next = num(req.str("nextDate"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : req.store.table(coId, kind).values()) {
			if (r.getBooleanValue("deleted") && canEdit(req.store, r, mid) && (next == 0 || num(r.get("mdDate")) < next)) {
				rows.add(r);
			}
		}
		List<JSONObject> page = page(req, rows, "mdDate");
		List<Object> out = new ArrayList<Object>();
		for (JSONObject r : page) {
			JSONObject v = view(req, kind, r);
			v.put("mdDate", String.valueOf(r.get("mdDate")));
			out.add(v);
		}
		return Reply.list(out, rows.size());
	}

	// ---- members ---------------------------------------------------------------------------------

	/** ProjectMan rows: the principal (manType 1) first, then the members (2). */
	static JSONArray men(JSONObject row) {
		JSONArray out = new JSONArray();
		List<String> mids = mans(row);
		mids.remove(row.getString("prinId"));
		mids.add(0, row.getString("prinId"));
		for (String mid : mids) {
			JSONObject man = new JSONObject(true);
			man.put("manType", mid.equals(row.getString("prinId")) ? 1 : 2);
			man.put("mid", mid);
			out.add(man);
		}
		return out;
	}

	/** The CC project's detail screen asks for its members with PROJECT_MAN_LIST too. */
	Reply manList(Req req, String kind) {
		if (PROJECT.equals(kind) && req.store.table(req.coId(), PROJECT).get(req.str("pjId")) == null
				&& req.store.table(req.coId(), CCPROJECT).get(req.str("pjId")) != null) {
			kind = CCPROJECT;
		}
		JSONArray out = men(visible(req, kind, req.str("pjId")));
		return Reply.list(out, out.size());
	}

	/** pjmans: colleagues added to the project. */
	Reply manAdd(Req req, String kind) {
		JSONObject row = editable(req, kind);
		List<String> add = split(req.str("pjmans"));
		if (add.isEmpty()) {
			return Reply.error(ERR_INPUT, "请选择成员");
		}
		for (String mid : add) {
			if (!req.store.isMember(row.getString("gCoId"), mid)) {
				return Reply.error(ERR_INPUT, "成员不是本企业同事");
			}
			if (!mans(row).contains(mid)) {
				row.getJSONArray("mans").add(mid);
			}
		}
		touch(row, req.account().mid);
		return Reply.ok(view(req, kind, row));
	}

	/** prin: the new principal (a colleague; he becomes a member). */
	Reply manTransfer(Req req, String kind) {
		JSONObject row = editable(req, kind);
		String prin = trim(req.str("prin"));
		if (!req.store.isMember(row.getString("gCoId"), prin)) {
			return Reply.error(ERR_INPUT, "负责人不是本企业成员");
		}
		row.put("prinId", prin);
		if (!mans(row).contains(prin)) {
			row.getJSONArray("mans").add(prin);
		}
		touch(row, req.account().mid);
		return Reply.ok(view(req, kind, row));
	}

	/** pjmans: the member taken off the project (never its principal). */
	Reply manDelete(Req req, String kind) {
		JSONObject row = editable(req, kind);
		String mid = trim(req.str("pjmans"));
		if (mid.equals(row.getString("prinId"))) {
			return Reply.error(ERR_INPUT, "不能移除负责人");
		}
		if (!row.getJSONArray("mans").remove(mid)) {
			return Reply.error(ERR_INPUT, "不是项目成员");
		}
		touch(row, req.account().mid);
		return Reply.ok();
	}

	// ---- dynamics --------------------------------------------------------------------------------

	/** pjId, content, fiIds (files uploaded with it), prId/upId/upMid for a reply, place. */
	Reply reply(Req req, String kind) {
		String pjId = req.str("pjId");
		JSONObject row = visible(req, kind, pjId);
		String coId = row.getString("gCoId");
		String prId = trim(req.str("prId"));
		if (!prId.isEmpty() && req.store.table(coId, kind + "_reply").get(prId) == null) {
			return Reply.error(ERR_DELETED, "该动态已被删除");
		}
		JSONArray files = new JSONArray();
		for (String id : split(req.str("fiIds"))) {
			Store.StoredFile f = req.store.file(id);
			if (f != null) {
				JSONObject a = new JSONObject(true);
				a.put("id", f.id);
				a.put("url", f.url());
				a.put("name", f.name);
				a.put("type", typeOf(f));
				a.put("fileSize", String.valueOf(f.bytes.length));
				files.add(a);
			}
		}
		if (trim(req.str("content")).isEmpty() && files.isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入要分享的内容~");
		}
		JSONObject p = new JSONObject(true);
		String rpId = req.store.newId();
		p.put("rpId", rpId);
		p.put("pjId", pjId);
		p.put("gCoId", coId);
		p.put("mid", req.account().mid);
		p.put("content", req.str("content"));
		p.put("files", files.toJSONString());
		p.put("cDate", System.currentTimeMillis());
		p.put("sendStatus", 1);
		if (!prId.isEmpty()) {
			p.put("prId", prId);
			p.put("upId", req.str("upId"));
			p.put("up_mid", req.str("upMid"));
		}
		for (String k : new String[] { "addr", "adName" }) {
			p.put(k, req.str(k));
		}
		p.put("px", req.params.get("pointx"));
		p.put("py", req.params.get("pointy"));
		req.store.table(coId, kind + "_reply").put(rpId, p);
		return Reply.ok(p);
	}

	/** The AttachType of a stored upload: 1 picture, 2 voice, 3 video, 4 other file. */
	static int typeOf(Store.StoredFile f) {
		String mime = f.mime == null ? "" : f.mime;
		return mime.startsWith("image") ? 1 : mime.startsWith("audio") ? 2 : mime.startsWith("video") ? 3 : 4;
	}

	/** The project's dynamics, newest first, each with its replies (childReplys); rpId: that one only. */
	Reply replyList(Req req, String kind) {
		JSONObject row = visible(req, kind, req.str("pjId"));
		Map<String, JSONObject> table = req.store.table(row.getString("gCoId"), kind + "_reply");
		String only = trim(req.str("rpId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : table.values()) {
			if (row.getString("pjId").equals(p.getString("pjId")) && p.getString("prId") == null
					&& (only.isEmpty() || only.equals(p.getString("rpId")))) {
				rows.add(p);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (JSONObject p : page(req, rows, "rpId")) {
			JSONObject v = (JSONObject) p.clone();
			JSONArray children = new JSONArray();
			for (JSONObject c : table.values()) {
				if (p.getString("rpId").equals(c.getString("prId"))) {
					children.add(c);
				}
			}
			if (!children.isEmpty()) {
				v.put("childReplys", children.toJSONString());
			}
			out.add(v);
		}
		return Reply.list(out, rows.size());
	}

	/** rpId: a dynamic (with its replies) or a reply, by its author or an admin. */
	Reply deleteReply(Req req, String kind) {
		Store.Account me = req.account();
		for (String coId : companies(req)) {
			Map<String, JSONObject> table = req.store.table(coId, kind + "_reply");
			JSONObject p = table.get(req.str("rpId"));
			if (p != null) {
				check(me.mid.equals(p.getString("mid")) || isAdmin(req.store, coId, me.mid));
				table.remove(p.getString("rpId"));
				table.values().removeIf(c -> p.getString("rpId").equals(c.getString("prId")));
				return Reply.ok();
			}
		}
		return Reply.error(ERR_DELETED, "该动态已被删除");
	}

	// ---- files -----------------------------------------------------------------------------------

	/** An uploaded file (UpFileData), to be named by fiIds in a dynamic or a file add. */
	Reply upFile(Req req) {
		req.account();
		JSONObject f = FileArea.upFile(req);
		f.put("playTime", req.integer("playTime"));
		return Reply.ok(f);
	}

	/** bId (pjId), fiIds: the uploaded files become the project's files. */
	Reply upFileAdd(Req req, String kind) {
		JSONObject row = visible(req, kind, req.str("bId"));
		int n = 0;
		for (String id : split(req.str("fiIds"))) {
			Store.StoredFile f = req.store.file(id);
			if (f != null) {
				JSONObject a = new JSONObject(true);
				a.put("id", f.id);
				a.put("url", f.url());
				a.put("name", f.name);
				a.put("type", typeOf(f));
				a.put("fileSize", String.valueOf(f.bytes.length));
				a.put("pjId", row.getString("pjId"));
				a.put("mid", req.account().mid);
				a.put("cDate", System.currentTimeMillis());
				req.store.table(row.getString("gCoId"), kind + "_file").put(f.id, a);
				n++;
			}
		}
		return n == 0 ? Reply.error(ERR_INPUT, "没有上传文件") : Reply.ok();
	}
}
