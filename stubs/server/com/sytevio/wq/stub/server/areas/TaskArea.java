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
 * Tasks: publish, list (tab, filter, project, search, paging), detail, status changes, members,
 * progress posts, reminders, files, move to a project, delete and restore.
 * <p>
 * Task rows live in {@code store.table(coId, "task")} under their tkId: tkId, gCoId, title,
 * content, cId (creator), prinId (principal), tmans (JSONArray of member mids, the principal
 * included), status (EnumData.TaskStatusEnum: 1 to receive, 2 running, 3 done awaiting check,
 * 7 checked, 6 paused), tType (1 common, 2 urgent), vb (1 all colleagues, 2 task members,
 * 3 project members), isSms, bDate, eDate, cDate, mdDate (server ms), pjId (project, or null),
 * prId (parent task, or null), originType, originObject, files (JSONArray of attachments),
 * silent (JSONArray of mids who turned notices off), deleted (boolean), delete_time, delMid.
 * Progress posts are in table "task_progress" (rpId, tkId, mid, upId, up_mid, content, starLevel,
 * files, cDate, sendStatus 1, type 1, addr...), reminders in "task_remind" (tkId:mid), uploaded files in "task_file".
 */
public class TaskArea implements Area {

	public static final String TASK_TABLE = "task";
	public static final String PROGRESS_TABLE = "task_progress";
	public static final String REMIND_TABLE = "task_remind";
	public static final String FILE_TABLE = "task_file";
	/** EnumData.ErrorCodeType.BO_TASK_OP_FAIL_IS_NOT_EXIST. */
	public static final int ERR_NOT_EXIST = -552;
	public static final int ERR_NO_RIGHT = -560;

	static final int RECEIVE = 1, NORMAL = 2, COMPLETE = 3, PAUSE = 6, CHECK = 7;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("PUBLISH_TASK"), this::publish);
		server.on(StubServer.type("MODIFY_TASK"), this::modify);
		server.on(StubServer.type("GET_TASK_LIST"), this::list);
		server.on(StubServer.type("GET_TASK_DETAIL"), this::detail);
		server.on(StubServer.type("MINI_DETAILS_TASK"), this::detail);
		server.on(StubServer.type("TASK_CHANGE_STATUS"), this::changeStatus);
		server.on(StubServer.type("TASK_COMPLETE"), this::complete);
		server.on(StubServer.type("TASK_RESTART"), this::restart);
		server.on(StubServer.type("DELETE_TASK"), this::delete);
		server.on(StubServer.type("SHOW_DELETE_TASK_LIST"), this::deletedList);
		server.on(StubServer.type("BACK_DELETE_TASK"), this::restore);
		server.on(StubServer.type("TASK_SHADE"), this::shade);
		server.on(StubServer.type("TASK_MODIFY_SINGLE"), this::modifySingle);
		server.on(StubServer.type("TASK_NOTICE"), this::notice);
		server.on(StubServer.type("ADD_TASK_PROGRESS"), this::addProgress);
		server.on(StubServer.type("GET_TASK_PROGRESS"), this::progressList);
		server.on(StubServer.type("DELETE_TASK_PROGRESS"), this::deleteProgress);
		server.on(StubServer.type("TASK_MAN_LIST"), this::manList);
		server.on(StubServer.type("TASK_MAN_ADD"), this::manAdd);
		server.on(StubServer.type("TASK_MAN_TRANSFER"), this::manTransfer);
		server.on(StubServer.type("TASK_MAN_DELETE"), this::manDelete);
		server.on(StubServer.type("TASK_REMIND_ADD"), this::remindAdd);
		server.on(StubServer.type("TASK_REMIND_LIST"), this::remindList);
		server.on(StubServer.type("TASK_UP_FILE"), this::upFile);
		server.on(StubServer.type("TASK_UP_FILE_ADD"), this::upFileAdd);
		server.on(StubServer.type("TASK_ATTACH_LIST"), this::attachList);
		server.on(StubServer.type("TASK_MOVE"), this::move);
		// the task list's red dot (TaskListView.showPicture sends 735, a type EnumData does not name)
		server.on(735, this::doneToCheck);
	}

	/** 735: how many tasks the member gave are done and wait for his check (the object, as text). */
	Reply doneToCheck(Req req) {
		Store.Account a = req.account();
		int n = 0;
		for (String coId : companies(req)) {
			for (JSONObject t : req.store.table(coId, TASK_TABLE).values()) {
				if (!t.getBooleanValue("deleted") && a.mid.equals(t.getString("cId")) && t.getIntValue("status") == COMPLETE) {
					n++;
				}
			}
		}
		return Reply.ok(String.valueOf(n));
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** The companies a request covers: mCoId when given (the sender must be in it), else all his. */
	static List<String> companies(Req req) {
		Store.Account a = req.account();
		String coId = req.str("mCoId");
		List<String> list = new ArrayList<String>();
		if (coId != null && coId.length() > 0) {
			if (!req.store.isMember(coId, a.mid)) {
				throw new Reply.Failure(Req.ERR_NOT_MEMBER, "您从当前企业退出或离职");
			}
			list.add(coId);
		} else {
			for (Store.Member m : req.store.memberships(a.mid)) {
				if ("1".equals(m.status)) {
					list.add(m.coId);
				}
			}
		}
		return list;
	}

	/** The task of tkId in one of the sender's companies (deleted ones only when asked). */
	static JSONObject task(Req req, String tkId, boolean deletedToo) {
		Store.Account a = req.account();
		if (tkId != null) {
			for (Store.Member m : req.store.memberships(a.mid)) {
				JSONObject row = req.store.table(m.coId, TASK_TABLE).get(tkId);
				if (row != null && "1".equals(m.status) && (deletedToo || !row.getBooleanValue("deleted"))) {
					return row;
				}
			}
		}
		throw new Reply.Failure(ERR_NOT_EXIST, "记录不存在!");
	}

	static boolean isAdmin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		return m != null && (m.roleId == 3 || m.roleId == 4);
	}

	static boolean involved(JSONObject t, String mid) {
		return mid.equals(t.getString("cId")) || mid.equals(t.getString("prinId")) || mids(t).contains(mid);
	}

	static List<String> mids(JSONObject t) {
		JSONArray arr = t.getJSONArray("tmans");
		List<String> list = new ArrayList<String>();
		if (arr != null) {
			for (Object o : arr) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	/** TaskHandle.canEdit: an admin, the creator, the principal, or one who may edit the parent. */
	static boolean canEdit(Req req, JSONObject t, String mid) {
		if (isAdmin(req.store, t.getString("gCoId"), mid) || mid.equals(t.getString("cId")) || mid.equals(t.getString("prinId"))) {
			return true;
		}
		JSONObject parent = t.getString("prId") == null ? null : req.store.table(t.getString("gCoId"), TASK_TABLE).get(t.getString("prId"));
		return parent != null && canEdit(req, parent, mid);
	}

	/** TaskHandle.canEditDetail: the creator, the principal, or one who may so edit the parent. */
	static boolean canEditDetail(Req req, JSONObject t, String mid) {
		if (mid.equals(t.getString("cId")) || mid.equals(t.getString("prinId"))) {
			return true;
		}
		JSONObject parent = t.getString("prId") == null ? null : req.store.table(t.getString("gCoId"), TASK_TABLE).get(t.getString("prId"));
		return parent != null && canEditDetail(req, parent, mid);
	}

	static void check(boolean allowed) {
		if (!allowed) {
			throw new Reply.Failure(ERR_NO_RIGHT, "你没有权限操作");
		}
	}

	static String name(Store store, String mid) {
		Store.Account a = store.account(mid);
		return a == null ? null : a.mName;
	}

	/** Comma-separated mids, without empties or repeats. */
	static List<String> split(String mids) {
		List<String> list = new ArrayList<String>();
		if (mids != null) {
			for (String s : mids.split(",")) {
				s = s.trim();
				if (s.length() > 0 && !list.contains(s)) {
					list.add(s);
				}
			}
		}
		return list;
	}

	/** The attachments named by fiIds (uploaded through TASK_UP_FILE). */
	static JSONArray files(Req req, String coId, String fiIds) {
		JSONArray arr = new JSONArray();
		for (String id : split(fiIds)) {
			JSONObject f = req.store.table(coId, FILE_TABLE).get(id);
			if (f != null) {
				arr.add(f);
			}
		}
		return arr;
	}

	/** The TaskData the app reads, as the viewer sees it. */
	static JSONObject view(Req req, JSONObject t, String viewer) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "tkId", "gCoId", "title", "content", "cId", "prinId", "status", "tType", "vb",
				"isSms", "bDate", "eDate", "cDate", "mdDate", "pjId", "prId", "originType", "originObject", "delete_time" }) {
			if (t.get(k) != null) {
				o.put(k, t.get(k));
			}
		}
		Store store = req.store;
		o.put("prinName", name(store, t.getString("prinId")));
		JSONArray mans = new JSONArray();
		for (String mid : mids(t)) {
			JSONObject man = new JSONObject(true);
			man.put("mid", mid);
			man.put("name", name(store, mid));
			mans.add(man);
		}
		o.put("tMans", mans.toJSONString());
		o.put("manCnt", String.valueOf(mans.size()));
		JSONArray files = t.getJSONArray("files");
		o.put("files", files == null ? "[]" : files.toJSONString());
		o.put("fileCnt", String.valueOf(files == null ? 0 : files.size()));
		int rp = 0;
		for (JSONObject p : store.table(t.getString("gCoId"), PROGRESS_TABLE).values()) {
			if (t.getString("tkId").equals(p.getString("tkId"))) {
				rp++;
			}
		}
		o.put("rpCnt", String.valueOf(rp));
		Store.Company c = store.company(t.getString("gCoId"));
		o.put("coName", c == null ? null : c.coName);
		JSONArray silent = t.getJSONArray("silent");
		o.put("tmRemind", silent != null && silent.contains(viewer) ? 2 : 1);
		JSONObject remind = store.table(t.getString("gCoId"), REMIND_TABLE).get(t.getString("tkId") + ":" + viewer);
		if (remind != null) {
			o.put("remind", remind.toJSONString());
		}
		return o;
	}

	static long id(JSONObject o, String key) {
		try {
			return Long.parseLong(o.getString(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * One page of rows, newest first: after the cursor (prevId: newer than, nextId: older than) or
	 * by page number (page, 1 first), size rows.
	 */
	static List<JSONObject> page(Req req, List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(id(b, key), id(a, key));
			}
		});
		String prev = req.str("prevId");
		String next = req.str("nextId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		int size = req.size(20);
		int skip = 0;
		Integer page = req.integer("page");
		if (page != null && page > 1 && (prev == null || prev.isEmpty()) && (next == null || next.isEmpty())) {
			skip = (page - 1) * size;
		}
		for (JSONObject r : rows) {
			long id = id(r, key);
			if (prev != null && !prev.isEmpty() && id <= Long.parseLong(prev)) {
				continue;
			}
			if (next != null && !next.isEmpty() && id >= Long.parseLong(next)) {
				continue;
			}
			if (skip > 0) {
				skip--;
				continue;
			}
			if (out.size() < size) {
				out.add(r);
			}
		}
		return out;
	}

	// ---- publish and edit ---------------------------------------------------------------------

	/** PUBLISH_TASK (TaskDataParams): answers the new TaskData. */
	Reply publish(Req req) {
		Store.Account a = req.account();
		String coId = req.str("mCoId");
		if (coId == null || coId.isEmpty()) {
			coId = a.coId;
		}
		if (coId == null || !req.store.isMember(coId, a.mid)) {
			throw new Reply.Failure(Req.ERR_NOT_MEMBER, "您从当前企业退出或离职");
		}
		String title = req.str("title");
		if (title == null || title.trim().isEmpty()) {
			return Reply.error(-10, "任务描述不能为空");
		}
		long now = System.currentTimeMillis();
		String prin = req.str("prin") == null || req.str("prin").isEmpty() ? a.mid : req.str("prin");
		if (!req.store.isMember(coId, prin)) {
			return Reply.error(-10, "负责人不是本企业成员");
		}
		JSONObject t = new JSONObject(true);
		String tkId = req.store.newId();
		t.put("tkId", tkId);
		t.put("gCoId", coId);
		t.put("title", title);
		t.put("content", req.str("content"));
		t.put("cId", a.mid);
		t.put("prinId", prin);
		List<String> mans = split(req.str("tmans"));
		if (!mans.contains(prin)) {
			mans.add(0, prin);
		}
		t.put("tmans", new JSONArray(new ArrayList<Object>(mans)));
		t.put("status", prin.equals(a.mid) ? NORMAL : RECEIVE);
		t.put("tType", req.integer("tType") == null || req.integer("tType") == 0 ? 1 : req.integer("tType"));
		t.put("vb", req.integer("vb") == null ? 2 : req.integer("vb"));
		t.put("isSms", req.integer("isSms"));
		t.put("bDate", req.params.getLong("bDate") == null ? now : req.params.getLong("bDate"));
		t.put("eDate", req.params.getLong("eDate"));
		t.put("cDate", now);
		t.put("mdDate", now);
		String prId = req.str("prId");
		if (prId != null && !prId.isEmpty()) {
			JSONObject parent = task(req, prId, false);
			t.put("prId", prId);
			if (parent.getString("pjId") != null) {
				t.put("pjId", parent.getString("pjId"));
			}
		}
		if (req.str("pjId") != null && !req.str("pjId").isEmpty()) {
			t.put("pjId", req.str("pjId"));
		}
		t.put("originType", req.integer("originType") == null ? 0 : req.integer("originType"));
		t.put("originObject", req.str("originObject"));
		t.put("files", files(req, coId, req.str("fiIds")));
		req.store.table(coId, TASK_TABLE).put(tkId, t);
		return Reply.ok(view(req, t, a.mid));
	}

	/** MODIFY_TASK (TaskDataParams with tkId): the form's fields replace the task's. */
	Reply modify(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEditDetail(req, t, a.mid));
		String title = req.str("title");
		if (title == null || title.trim().isEmpty()) {
			return Reply.error(-10, "任务描述不能为空");
		}
		t.put("title", title);
		t.put("content", req.str("content"));
		for (String k : new String[] { "bDate", "eDate" }) {
			if (req.params.getLong(k) != null) {
				t.put(k, req.params.getLong(k));
			}
		}
		for (String k : new String[] { "vb", "isSms" }) {
			if (req.integer(k) != null) {
				t.put(k, req.integer(k));
			}
		}
		if (req.integer("tType") != null && req.integer("tType") > 0) {
			t.put("tType", req.integer("tType"));
		}
		String prin = req.str("prin");
		List<String> mans = req.str("tmans") == null ? mids(t) : split(req.str("tmans"));
		if (prin != null && !prin.isEmpty() && req.store.isMember(t.getString("gCoId"), prin)) {
			t.put("prinId", prin);
		}
		if (!mans.contains(t.getString("prinId"))) {
			mans.add(0, t.getString("prinId"));
		}
		t.put("tmans", new JSONArray(new ArrayList<Object>(mans)));
		if (req.str("fiIds") != null) {
			t.getJSONArray("files").addAll(files(req, t.getString("gCoId"), req.str("fiIds")));
		}
		t.put("mdDate", System.currentTimeMillis());
		return Reply.ok();
	}

	/** TASK_MODIFY_SINGLE: the field named by edName (title, content, vb, bDate, eDate, tType). */
	Reply modifySingle(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEditDetail(req, t, a.mid));
		String ed = req.str("edName");
		if ("title".equals(ed)) {
			String title = req.str("title");
			if (title == null || title.trim().isEmpty()) {
				return Reply.error(-10, "任务描述不能为空");
			}
			t.put("title", title);
		} else if ("content".equals(ed)) {
			t.put("content", req.str("content"));
		} else if ("vb".equals(ed) || "tType".equals(ed)) {
			t.put(ed, req.integer(ed));
		} else if ("bDate".equals(ed) || "eDate".equals(ed)) {
			t.put(ed, req.params.getLong(ed));
		} else {
			return Reply.error(-10, "不能修改的字段: " + ed);
		}
		t.put("mdDate", System.currentTimeMillis());
		return Reply.ok();
	}

	/** TASK_MOVE: tkId into project pjId (under task prId when given). */
	Reply move(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		String prId = req.str("prId");
		if (prId != null && !prId.isEmpty()) {
			if (prId.equals(t.getString("tkId"))) {
				return Reply.error(-10, "不能移到自己下面");
			}
			task(req, prId, false);
			t.put("prId", prId);
		}
		t.put("pjId", req.str("pjId"));
		t.put("mdDate", System.currentTimeMillis());
		return Reply.ok();
	}

	// ---- lists --------------------------------------------------------------------------------

	/** Whether the task is in the list the request asks for. */
	static boolean matches(Req req, JSONObject t, String mid) {
		if (t.getBooleanValue("deleted")) {
			return false;
		}
		String coId = t.getString("gCoId");
		Integer pjId = req.integer("pjId");
		boolean inProject = pjId != null && Integer.valueOf(1).equals(req.integer("pj"));
		if (inProject && !String.valueOf(pjId).equals(t.getString("pjId"))) {
			return false;
		}
		int vb = t.getIntValue("vb");
		if (!involved(t, mid) && vb != 1 && !(inProject && vb == 3) && !isAdmin(req.store, coId, mid)) {
			return false;
		}
		Integer btype = req.integer("btype");
		if (btype != null && btype == 2) {
			if (!mid.equals(t.getString("cId")) || mid.equals(t.getString("prinId"))) {
				return false;
			}
		} else if (btype != null && (btype == 1 || btype == 3)) {
			if (!mid.equals(t.getString("prinId")) && !mids(t).contains(mid)) {
				return false;
			}
		} else if (btype == null && !involved(t, mid)) {
			return false;
		}
		Integer tstatus = req.integer("tstatus");
		int st = t.getIntValue("status");
		if (tstatus != null && tstatus == COMPLETE) {
			if (st != COMPLETE && st != CHECK) {
				return false;
			}
		} else if (tstatus != null && tstatus == NORMAL) {
			if (st == COMPLETE || st == CHECK) {
				return false;
			}
		} else if (tstatus != null && tstatus != st) {
			return false;
		}
		if (Integer.valueOf(2).equals(req.integer("showTaskInProject")) && t.getString("pjId") != null) {
			return false;
		}
		String prin = req.str("prin");
		if (prin != null && !prin.isEmpty() && !prin.equals(t.getString("prinId"))) {
			return false;
		}
		String title = req.str("title");
		if (title != null && (t.getString("title") == null || !t.getString("title").contains(title))) {
			return false;
		}
		String prinName = req.str("prinName");
		String pn = name(req.store, t.getString("prinId"));
		if (prinName != null && (pn == null || !pn.contains(prinName))) {
			return false;
		}
		String prId = req.str("prId");
		if (prId != null && !prId.isEmpty() && !prId.equals(t.getString("prId"))) {
			return false;
		}
		if ("1".equals(req.str("ft")) && t.getString("prId") != null) {
			return false;
		}
		return true;
	}

	/**
	 * GET_TASK_LIST: btype (3 mine as principal or member, 2 given by me, 4 all I may see), tstatus,
	 * pj/pjId (a project's tasks), prin, showTaskInProject 2 (none in projects), title or prinName
	 * (search), prId (a task's subtasks), ft 1 (top tasks only). Without mCoId it covers every
	 * company of the member. taskClass 0 nests a listed subtask under its listed parent (childTasks).
	 */
	Reply list(Req req) {
		Store.Account a = req.account();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String coId : companies(req)) {
			for (JSONObject t : req.store.table(coId, TASK_TABLE).values()) {
				if (matches(req, t, a.mid)) {
					rows.add(t);
				}
			}
		}
		boolean nest = Integer.valueOf(0).equals(req.integer("taskClass")) && req.str("prId") == null;
		List<JSONObject> top = new ArrayList<JSONObject>();
		for (JSONObject t : rows) {
			if (!nest || t.getString("prId") == null || !rows.contains(req.store.table(t.getString("gCoId"), TASK_TABLE).get(t.getString("prId")))) {
				top.add(t);
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : page(req, top, "tkId")) {
			JSONObject v = view(req, t, a.mid);
			if (nest) {
				JSONArray children = new JSONArray();
				for (JSONObject c : rows) {
					if (t.getString("tkId").equals(c.getString("prId"))) {
						children.add(view(req, c, a.mid));
					}
				}
				if (!children.isEmpty()) {
					v.put("childTasks", children.toJSONString());
				}
			}
			out.add(v);
		}
		return Reply.list(out, top.size());
	}

	/** GET_TASK_DETAIL, MINI_DETAILS_TASK: tkId. */
	Reply detail(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		return Reply.ok(view(req, t, a.mid));
	}

	// ---- status -------------------------------------------------------------------------------

	/**
	 * TASK_CHANGE_STATUS: us 2 accepts (the principal, while it waits to be received or is
	 * paused) or reopens (creator or admin, once done); us 7 verifies a done task (creator or
	 * admin) with starLevel. content and starLevel are posted as progress.
	 */
	Reply changeStatus(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		Integer us = req.integer("us");
		int st = t.getIntValue("status");
		boolean boss = a.mid.equals(t.getString("cId")) || isAdmin(req.store, t.getString("gCoId"), a.mid);
		if (us != null && us == NORMAL && (st == RECEIVE || st == PAUSE)) {
			check(a.mid.equals(t.getString("prinId")));
		} else if (us != null && us == NORMAL && (st == COMPLETE || st == CHECK)) {
			check(boss);
		} else if (us != null && us == CHECK && st == COMPLETE) {
			check(boss);
		} else {
			return Reply.error(-10, "任务当前状态不能这样操作");
		}
		t.put("status", us);
		t.put("mdDate", System.currentTimeMillis());
		if (req.str("content") != null || req.integer("starLevel") != null) {
			JSONObject p = progress(req, t, a.mid, req.str("content"));
			p.put("starLevel", req.integer("starLevel"));
		}
		return Reply.ok(view(req, t, a.mid));
	}

	/** TASK_COMPLETE: done awaiting check, or checked at once when the creator is the principal. */
	Reply complete(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		int st = t.getIntValue("status");
		if (st == COMPLETE || st == CHECK) {
			return Reply.error(-10, "任务已完成");
		}
		t.put("status", t.getString("cId").equals(t.getString("prinId")) ? CHECK : COMPLETE);
		t.put("mdDate", System.currentTimeMillis());
		return Reply.ok(view(req, t, a.mid));
	}

	/** TASK_RESTART: a done task runs again. */
	Reply restart(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		int st = t.getIntValue("status");
		if (st != COMPLETE && st != CHECK) {
			return Reply.error(-10, "任务未完成");
		}
		t.put("status", NORMAL);
		t.put("mdDate", System.currentTimeMillis());
		return Reply.ok(view(req, t, a.mid));
	}

	/** DELETE_TASK: kept as deleted, so it can be restored. */
	Reply delete(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		t.put("deleted", true);
		t.put("delete_time", System.currentTimeMillis());
		t.put("delMid", a.mid);
		return Reply.ok();
	}

	/** SHOW_DELETE_TASK_LIST: deleted tasks the member may restore (page, size). */
	Reply deletedList(Req req) {
		Store.Account a = req.account();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String coId : companies(req)) {
			for (JSONObject t : req.store.table(coId, TASK_TABLE).values()) {
				if (t.getBooleanValue("deleted") && canEdit(req, t, a.mid)) {
					rows.add(t);
				}
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : page(req, rows, "delete_time")) {
			out.add(view(req, t, a.mid));
		}
		return Reply.list(out, rows.size());
	}

	/** BACK_DELETE_TASK: tkId comes back. */
	Reply restore(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), true);
		check(t.getBooleanValue("deleted") && canEdit(req, t, a.mid));
		t.remove("deleted");
		t.remove("delete_time");
		t.remove("delMid");
		return Reply.ok();
	}

	/** TASK_SHADE: the creator nudges the principal (memberId); kept in "task_shade". */
	Reply shade(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(a.mid.equals(t.getString("cId")));
		JSONObject row = new JSONObject(true);
		row.put("tkId", t.getString("tkId"));
		row.put("from", a.mid);
		row.put("memberId", req.str("memberId") == null ? t.getString("prinId") : req.str("memberId"));
		row.put("time", System.currentTimeMillis());
		req.store.table(t.getString("gCoId"), "task_shade").put(req.store.newId(), row);
		return Reply.ok();
	}

	/** TASK_NOTICE: tmRemind 2 turns the task's notices off for the member, 1 on. */
	Reply notice(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		JSONArray silent = t.getJSONArray("silent");
		if (silent == null) {
			silent = new JSONArray();
			t.put("silent", silent);
		}
		silent.remove(a.mid);
		if (Integer.valueOf(2).equals(req.integer("tmRemind"))) {
			silent.add(a.mid);
		}
		return Reply.ok();
	}

	// ---- progress -----------------------------------------------------------------------------

	static JSONObject progress(Req req, JSONObject t, String mid, String content) {
		JSONObject p = new JSONObject(true);
		String rpId = req.store.newId();
		p.put("rpId", rpId);
		p.put("tkId", t.getString("tkId"));
		p.put("gCoId", t.getString("gCoId"));
		p.put("mid", mid);
		p.put("content", content);
		p.put("cDate", System.currentTimeMillis());
		p.put("files", "[]");
		// a post the server holds is sent (EnumData.DataStatusEnum.SEND_SUCCESS), a member's own
		// (WorkEnum.DynamicEnum.DYNAMIC_USER)
		p.put("sendStatus", 1);
		p.put("type", 1);
		req.store.table(t.getString("gCoId"), PROGRESS_TABLE).put(rpId, p);
		return p;
	}

	/** ADD_TASK_PROGRESS (TaskProgressParams): a post, or a reply to upId; answers the TaskProgress. */
	Reply addProgress(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		String content = req.str("content");
		JSONArray files = files(req, t.getString("gCoId"), req.str("fiIds"));
		if ((content == null || content.trim().isEmpty()) && files.isEmpty()) {
			return Reply.error(-10, "请输入要分享的内容~");
		}
		String upId = req.str("upId");
		if (upId != null && !upId.isEmpty() && req.store.table(t.getString("gCoId"), PROGRESS_TABLE).get(upId) == null) {
			return Reply.error(ERR_NOT_EXIST, "记录不存在!");
		}
		JSONObject p = progress(req, t, a.mid, content);
		p.put("files", files.toJSONString());
		if (upId != null && !upId.isEmpty()) {
			p.put("upId", upId);
			p.put("parentId", upId);
			p.put("up_mid", req.str("upMid"));
		}
		for (String k : new String[] { "addr", "adName" }) {
			p.put(k, req.str(k));
		}
		p.put("px", req.params.getDouble("pointx"));
		p.put("py", req.params.getDouble("pointy"));
		return Reply.ok(p);
	}

	/** GET_TASK_PROGRESS: tkId's posts, newest first, each with its replies (childReplys). */
	Reply progressList(Req req) {
		req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		List<JSONObject> top = new ArrayList<JSONObject>();
		Map<String, JSONObject> all = req.store.table(t.getString("gCoId"), PROGRESS_TABLE);
		for (JSONObject p : all.values()) {
			if (t.getString("tkId").equals(p.getString("tkId")) && p.getString("upId") == null) {
				top.add(p);
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : page(req, top, "rpId")) {
			JSONObject v = (JSONObject) p.clone();
			JSONArray replies = new JSONArray();
			for (JSONObject r : all.values()) {
				if (p.getString("rpId").equals(r.getString("upId"))) {
					replies.add(r);
				}
			}
			if (!replies.isEmpty()) {
				v.put("childReplys", replies.toJSONString());
			}
			out.add(v);
		}
		return Reply.list(out, top.size());
	}

	/** DELETE_TASK_PROGRESS: rpId (with its replies), by its author or one who may edit the task. */
	Reply deleteProgress(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("taskId"), false);
		Map<String, JSONObject> all = req.store.table(t.getString("gCoId"), PROGRESS_TABLE);
		JSONObject p = all.get(req.str("rpId"));
		if (p == null) {
			return Reply.error(ERR_NOT_EXIST, "记录不存在!");
		}
		check(a.mid.equals(p.getString("mid")) || canEdit(req, t, a.mid));
		all.remove(p.getString("rpId"));
		all.values().removeIf(r -> p.getString("rpId").equals(r.getString("upId")));
		return Reply.ok();
	}

	// ---- members ------------------------------------------------------------------------------

	/** TASK_MAN_LIST: ProjectMan rows (mid; manType 1 principal, 2 member). */
	Reply manList(Req req) {
		req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String mid : mids(t)) {
			JSONObject m = new JSONObject(true);
			m.put("mid", mid);
			m.put("manType", mid.equals(t.getString("prinId")) ? 1 : 2);
			out.add(m);
		}
		return Reply.list(out, out.size());
	}

	/** TASK_MAN_ADD: tmans join the task; answers the TaskData. */
	Reply manAdd(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		List<String> mans = mids(t);
		for (String mid : split(req.str("tmans"))) {
			if (!req.store.isMember(t.getString("gCoId"), mid)) {
				return Reply.error(-10, "不是本企业成员");
			}
			if (!mans.contains(mid)) {
				mans.add(mid);
			}
		}
		t.put("tmans", new JSONArray(new ArrayList<Object>(mans)));
		return Reply.ok(view(req, t, a.mid));
	}

	/** TASK_MAN_TRANSFER: prin becomes the principal (and a member); answers the TaskData. */
	Reply manTransfer(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		String prin = req.str("prin");
		if (prin == null || !req.store.isMember(t.getString("gCoId"), prin)) {
			return Reply.error(-10, "不是本企业成员");
		}
		t.put("prinId", prin);
		List<String> mans = mids(t);
		if (!mans.contains(prin)) {
			mans.add(0, prin);
		}
		t.put("tmans", new JSONArray(new ArrayList<Object>(mans)));
		return Reply.ok(view(req, t, a.mid));
	}

	/** TASK_MAN_DELETE: tmans leaves the task (not the principal). */
	Reply manDelete(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		check(canEdit(req, t, a.mid));
		String mid = req.str("tmans");
		if (mid != null && mid.equals(t.getString("prinId"))) {
			return Reply.error(-10, "不能移除负责人");
		}
		List<String> mans = mids(t);
		mans.remove(mid);
		t.put("tmans", new JSONArray(new ArrayList<Object>(mans)));
		return Reply.ok();
	}

	// ---- reminders ----------------------------------------------------------------------------

	/** TASK_REMIND_ADD: the member's reminder of tkId (remindDate, remindType). */
	Reply remindAdd(Req req) {
		Store.Account a = req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		Long date = req.params.getLong("remindDate");
		if (date == null) {
			return Reply.error(-10, "请选择提醒时间");
		}
		JSONObject r = new JSONObject(true);
		r.put("mid", a.mid);
		r.put("tkId", t.getString("tkId"));
		r.put("taskTitle", t.getString("title"));
		r.put("rmDate", date);
		r.put("rmType", req.integer("remindType"));
		req.store.table(t.getString("gCoId"), REMIND_TABLE).put(t.getString("tkId") + ":" + a.mid, r);
		return Reply.ok();
	}

	/** TASK_REMIND_LIST: the member's reminders (RemindData) of tasks not deleted, in all companies. */
	Reply remindList(Req req) {
		Store.Account a = req.account();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Store.Member m : req.store.memberships(a.mid)) {
			for (JSONObject r : req.store.table(m.coId, REMIND_TABLE).values()) {
				JSONObject t = req.store.table(m.coId, TASK_TABLE).get(r.getString("tkId"));
				if (a.mid.equals(r.getString("mid")) && t != null && !t.getBooleanValue("deleted")) {
					out.add(r);
				}
			}
		}
		return Reply.list(out, out.size());
	}

	// ---- files --------------------------------------------------------------------------------

	/** TASK_UP_FILE: one uploaded file, answered as an AttachmentData (with playTime for voice). */
	Reply upFile(Req req) {
		Store.Account a = req.account();
		String coId = req.str("mCoId") == null || req.str("mCoId").isEmpty() ? a.coId : req.str("mCoId");
		JSONObject f = FileArea.upFile(req);
		f.put("playTime", req.integer("playTime"));
		req.store.table(coId, FILE_TABLE).put(f.getString("id"), f);
		return Reply.ok(f);
	}

	/** TASK_UP_FILE_ADD: the uploaded files fiIds are attached to task bId. */
	Reply upFileAdd(Req req) {
		req.account();
		JSONObject t = task(req, req.str("bId"), false);
		JSONArray add = files(req, t.getString("gCoId"), req.str("fiIds"));
		if (add.isEmpty()) {
			return Reply.error(-10, "没有上传文件");
		}
		t.getJSONArray("files").addAll(add);
		return Reply.ok();
	}

	/** TASK_ATTACH_LIST: the task's files and those of its progress posts (AttachmentData). */
	Reply attachList(Req req) {
		req.account();
		JSONObject t = task(req, req.str("tkId"), false);
		List<Object> out = new ArrayList<Object>(t.getJSONArray("files"));
		for (JSONObject p : req.store.table(t.getString("gCoId"), PROGRESS_TABLE).values()) {
			if (t.getString("tkId").equals(p.getString("tkId"))) {
				out.addAll(JSON.parseArray(p.getString("files")));
			}
		}
		return Reply.list(out, out.size());
	}
}
