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
import com.sytevio.wq.stub.server.StubServer;

/**
 * Documents (文件): company folders and each member's own ("my") folders, holding folders and
 * uploaded files in an order; a deleted entry waits in the company's bin until restored. A company
 * folder has its permissions (public, managers, who may view and who may download); company
 * admins and a folder's managers change it, others see only what they may view.
 * <p>
 * One table per company, {@code folder}: rows (docId, docType 1 file / 2 folder, docName,
 * parentId, ownType 1 my / 2 company, mid, orderNum, cdate, modifyMid, modifyDate, deleted; files
 * also url, type, fileSize; folders also auth: isPublic, managers, views, downs). What is done in a
 * folder is logged for it in {@code fold_log}.
 */
public class FolderArea implements Area {

	public static final String FOLDER = "folder";
	/** Operation log of each folder (historyId, classifyId, mid, opTime, detailList), which FOLD_LOG lists. */
	public static final String FOLD_LOG = "fold_log";
	static final int FILE = 1, DOC = 2;
	static final int MY = 1, COMPANY = 2;
	static final int PAGE = 15;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("FOLD_FILE_QUERY"), this::query);
		server.on(StubServer.type("FOLD_ADD"), this::addFolder);
		server.on(StubServer.type("FOLD_NAME_UPDATE"), req -> rename(req, "classifyId", "classifyName"));
		server.on(StubServer.type("FILE_NAME_UPADTE"), req -> rename(req, "documentId", "documentName"));
		server.on(StubServer.type("FOLD_DELETE"), req -> delete(req, "classifyId"));
		server.on(StubServer.type("FILE_DELETE"), req -> delete(req, "documentId"));
		server.on(StubServer.type("FOLD_MOVE_ORDER"), req -> move(req, "classifyId"));
		server.on(StubServer.type("FILE_MOVE_ORDER"), req -> move(req, "documentId"));
		server.on(StubServer.type("FILE_ADD"), this::addFiles);
		server.on(StubServer.type("FILE_DELETE_LIST"), this::bin);
		server.on(StubServer.type("FILE_RECOVER"), this::recover);
		server.on(StubServer.type("FOLD_AUTHORITY_EDIT_VIEW"), this::authority);
		server.on(StubServer.type("FOLD_AUTHORITY_EDIT"), this::editAuthority);
	}

	Map<String, JSONObject> table(Req req, String coId) {
		return req.store.table(coId, FOLDER);
	}

	static boolean isAdmin(Req req, String coId) {
		return NoticeArea.isAdmin(req, coId);
	}

	static String parentOf(String id) {
		return id == null || id.length() == 0 || "null".equals(id) ? null : id;
	}

	static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The nearest folder (the entry itself or its parents) that is a company folder, with its permissions. */
	JSONObject folderOf(Req req, String coId, JSONObject e) {
		JSONObject f = e;
		while (f != null && f.getIntValue("docType") != DOC) {
			f = table(req, coId).get(parentOf(f.getString("parentId")));
		}
		return f;
	}

	static List<String> mids(JSONObject auth, String key) {
		List<String> out = new ArrayList<String>();
		JSONArray arr = auth.getJSONArray(key);
		for (int i = 0; arr != null && i < arr.size(); i++) {
			out.add(arr.getString(i));
		}
		return out;
	}

	/** Whether the member is in a MansAuthority list (a member, one of his departments, or all). */
	boolean inList(Req req, String coId, JSONArray list, String mid) {
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject m = list.getJSONObject(i);
			int type = m.getIntValue("type");
			if (type == 3 || (type == 1 && mid.equals(m.getString("mid")))) {
				return true;
			}
			if (type == 2) {
				JSONObject dep = req.store.table(coId, "department").get(m.getString("dpId"));
				if (dep != null && dep.getJSONArray("mids") != null && dep.getJSONArray("mids").contains(mid)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Manager of the entry: a company admin or one of its folders' managers; the owner of my files. */
	boolean canManage(Req req, String coId, JSONObject e) {
		String me = req.account().mid;
		if (e == null) {
			return isAdmin(req, coId);
		}
		if (e.getIntValue("ownType") == MY) {
			return me.equals(e.getString("mid"));
		}
		if (isAdmin(req, coId)) {
			return true;
		}
		for (JSONObject f = folderOf(req, coId, e); f != null; f = table(req, coId).get(parentOf(f.getString("parentId")))) {
			if (mids(f.getJSONObject("auth"), "managers").contains(me)) {
				return true;
			}
		}
		return false;
	}

	boolean canView(Req req, String coId, JSONObject e) {
		if (canManage(req, coId, e)) {
			return true;
		}
		JSONObject f = folderOf(req, coId, e);
		if (f == null) {
			return true;
		}
		JSONObject auth = f.getJSONObject("auth");
		return auth.getIntValue("isPublic") == 1 || inList(req, coId, auth.getJSONArray("views"), req.account().mid);
	}

	boolean canDown(Req req, String coId, JSONObject e) {
		if (canManage(req, coId, e)) {
			return true;
		}
		JSONObject f = folderOf(req, coId, e);
		if (f == null) {
			return true;
		}
		JSONObject auth = f.getJSONObject("auth");
		return auth.getIntValue("isPublic") == 1 || inList(req, coId, auth.getJSONArray("downs"), req.account().mid);
	}

	JSONObject doc(Req req, String coId, JSONObject e) {
		JSONObject o = new JSONObject(true);
		o.put("docId", e.getString("docId"));
		o.put("id", e.getString("fileId"));
		o.put("docType", e.getInteger("docType"));
		o.put("docName", e.getString("docName"));
		o.put("url", e.getString("url"));
		o.put("type", e.getInteger("type"));
		o.put("fileSize", e.getString("fileSize"));
		o.put("mid", e.getString("mid"));
		o.put("cdate", e.getLong("cdate"));
		o.put("modifyMid", e.getString("modifyMid"));
		o.put("modifyDate", e.getString("modifyDate"));
		o.put("canManager", canManage(req, coId, e) ? 1 : 0);
		o.put("canDown", canDown(req, coId, e) ? 1 : 0);
		o.put("gCoId", coId);
		return o;
	}

	/** The live entries of one folder (or the top) of the member's files or the company's, in order. */
	List<JSONObject> children(Req req, String coId, int ownType, String parentId) {
		String me = req.account().mid;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : table(req, coId).values()) {
			if (!e.getBooleanValue("deleted") && e.getIntValue("ownType") == ownType && same(parentOf(e.getString("parentId")), parentId)
					&& (ownType == COMPANY || me.equals(e.getString("mid")))) {
				out.add(e);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int t = Integer.compare(b.getIntValue("docType"), a.getIntValue("docType"));
				return t != 0 ? t : Long.compare(a.getLongValue("orderNum"), b.getLongValue("orderNum"));
			}
		});
		return out;
	}

	static List<JSONObject> page(Req req, List<JSONObject> rows) {
		int page = (int) Math.max(1, DiscussArea.longOf(req.str("page"), 1));
		int from = (page - 1) * PAGE;
		return from >= rows.size() ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	/** A folder's entries; with a keyword, every entry of the member's or the company's files whose name holds it. */
	Reply query(Req req) {
		String coId = DiscussArea.coId(req);
		int ownType = (int) DiscussArea.longOf(req.str("ownType"), COMPANY);
		String parentId = parentOf(req.str("docParentId"));
		String kw = req.str("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (parentId != null) {
			JSONObject parent = table(req, coId).get(parentId);
			if (parent == null || parent.getBooleanValue("deleted") || !canView(req, coId, parent)) {
				throw new Reply.Failure(-469, "目录不存在或没有查看权限");
			}
		}
		if (kw != null && kw.length() > 0) {
			for (JSONObject e : table(req, coId).values()) {
				if (!e.getBooleanValue("deleted") && e.getIntValue("ownType") == ownType && e.getString("docName").contains(kw)
						&& (ownType == COMPANY || req.account().mid.equals(e.getString("mid")))) {
					found.add(e);
				}
			}
		} else {
			found = children(req, coId, ownType, parentId);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : found) {
			if (canView(req, coId, e)) {
				out.add(doc(req, coId, e));
			}
		}
		return Reply.list(page(req, out), out.size());
	}

	JSONObject newEntry(Req req, String coId, int docType, String name, int ownType, String parentId) {
		JSONObject e = new JSONObject(true);
		e.put("docId", req.store.newId());
		e.put("docType", docType);
		e.put("docName", name);
		e.put("parentId", parentId);
		e.put("ownType", ownType);
		e.put("mid", req.account().mid);
		e.put("orderNum", Long.parseLong(e.getString("docId")));
		e.put("cdate", System.currentTimeMillis());
		table(req, coId).put(e.getString("docId"), e);
		return e;
	}

	void checkCanAddTo(Req req, String coId, int ownType, String parentId) {
		JSONObject parent = parentId == null ? null : table(req, coId).get(parentId);
		if (parentId != null && (parent == null || parent.getBooleanValue("deleted"))) {
			throw new Reply.Failure(-10, "目录不存在");
		}
		if (ownType == COMPANY && !canManage(req, coId, parent)) {
			throw new Reply.Failure(-653, "没有管理该目录的权限");
		}
		if (ownType == MY && parent != null && !canManage(req, coId, parent)) {
			throw new Reply.Failure(-653, "没有管理该目录的权限");
		}
	}

	Reply addFolder(Req req) {
		String coId = DiscussArea.coId(req);
		int ownType = (int) DiscussArea.longOf(req.str("classifyType"), COMPANY);
		String parentId = parentOf(req.str("classifyPid"));
		String name = req.str("classifyName");
		if (DiscussArea.isBlank(name)) {
			throw new Reply.Failure(-10, "请输入目录名称");
		}
		checkCanAddTo(req, coId, ownType, parentId);
		JSONObject e = newEntry(req, coId, DOC, name.trim(), ownType, parentId);
		JSONObject auth = new JSONObject(true);
		auth.put("isPublic", 1);
		auth.put("managers", new JSONArray());
		auth.put("views", new JSONArray());
		auth.put("downs", new JSONArray());
		auth.put("createMid", req.account().mid);
		auth.put("cDate", System.currentTimeMillis());
		e.put("auth", auth);
		return Reply.ok(doc(req, coId, e));
	}

	/** The entry named by the key; the member must manage it. */
	JSONObject managed(Req req, String coId, String key) {
		JSONObject e = table(req, coId).get(req.str(key));
		if (e == null) {
			throw new Reply.Failure(-10, "文件不存在");
		}
		if (!canManage(req, coId, e)) {
			throw new Reply.Failure(-653, "没有管理该文件的权限");
		}
		return e;
	}

	void modified(Req req, JSONObject e) {
		e.put("modifyMid", req.account().mid);
		e.put("modifyDate", String.valueOf(System.currentTimeMillis()));
	}

	/** Logs an operation for the folder the entry is in (or the folder itself). */
	void log(Req req, String coId, JSONObject e, String editType, String detail) {
		JSONObject f = e.getIntValue("docType") == DOC ? e : table(req, coId).get(parentOf(e.getString("parentId")));
		if (f == null) {
			return;
		}
		JSONObject d = new JSONObject(true);
		d.put("editType", editType);
		d.put("opDetail", detail);
		JSONObject l = new JSONObject(true);
		String id = req.store.newId();
		l.put("historyId", Integer.valueOf(id));
		l.put("classifyId", f.getString("docId"));
		l.put("mid", req.account().mid);
		l.put("opTime", System.currentTimeMillis());
		l.put("detailList", new JSONArray(java.util.Collections.<Object>singletonList(d)).toJSONString());
		req.store.table(coId, FOLD_LOG).put(id, l);
	}

	Reply rename(Req req, String idKey, String nameKey) {
		String coId = DiscussArea.coId(req);
		JSONObject e = managed(req, coId, idKey);
		if (DiscussArea.isBlank(req.str(nameKey))) {
			throw new Reply.Failure(-10, "请输入新的名称");
		}
		log(req, coId, e, "重命名", e.getString("docName") + " → " + req.str(nameKey).trim());
		e.put("docName", req.str(nameKey).trim());
		modified(req, e);
		return Reply.ok(doc(req, coId, e));
	}

	Reply delete(Req req, String idKey) {
		String coId = DiscussArea.coId(req);
		JSONObject e = managed(req, coId, idKey);
		e.put("deleted", true);
		modified(req, e);
		log(req, coId, e, "删除", e.getString("docName"));
		return Reply.ok();
	}

	/** Moves the entry one place up (orderNum -1) or down (1) among its folder's entries of its kind. */
	Reply move(Req req, String idKey) {
		String coId = DiscussArea.coId(req);
		JSONObject e = managed(req, coId, idKey);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : children(req, coId, e.getIntValue("ownType"), parentOf(e.getString("parentId")))) {
			if (s.getIntValue("docType") == e.getIntValue("docType")
					&& (e.getIntValue("ownType") == COMPANY || same(s.getString("mid"), e.getString("mid")))) {
				rows.add(s);
			}
		}
		int i = rows.indexOf(e);
		int j = i + (int) DiscussArea.longOf(req.str("orderNum"), 0);
		if (j >= 0 && j < rows.size() && j != i) {
			long o = e.getLongValue("orderNum");
			e.put("orderNum", rows.get(j).getLongValue("orderNum"));
			rows.get(j).put("orderNum", o);
		}
		return Reply.ok();
	}

	/** The uploaded files (fiIds) become files of the folder (classifyId) of my or the company's files. */
	Reply addFiles(Req req) {
		String coId = DiscussArea.coId(req);
		int ownType = (int) DiscussArea.longOf(req.str("documentType"), COMPANY);
		String parentId = parentOf(req.str("classifyId"));
		checkCanAddTo(req, coId, ownType, parentId);
		JSONArray files = DiscussArea.files(req, coId, req.str("fiIds"));
		if (files.isEmpty() && req.str("fiUrls") != null) {
			JSONObject f = new JSONObject(true);
			String url = req.str("fiUrls");
			f.put("url", url);
			f.put("name", url.substring(url.lastIndexOf('/') + 1));
			f.put("type", 4);
			files.add(f);
		}
		if (files.isEmpty()) {
			throw new Reply.Failure(-10, "没有上传文件");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < files.size(); i++) {
			JSONObject f = files.getJSONObject(i);
			JSONObject e = newEntry(req, coId, FILE, f.getString("name"), ownType, parentId);
			e.put("fileId", f.getString("id"));
			e.put("url", f.getString("url"));
			e.put("type", f.getInteger("type"));
			e.put("fileSize", f.getString("fileSize"));
			log(req, coId, e, "上传", e.getString("docName"));
			out.add(doc(req, coId, e));
		}
		return Reply.list(out, out.size());
	}

	/** The company's deleted entries (for its admins), newest first; a keyword filters the names. */
	Reply bin(Req req) {
		String coId = DiscussArea.coId(req);
		if (!isAdmin(req, coId)) {
			throw new Reply.Failure(-653, "只有管理员可以查看已删除文件");
		}
		String kw = req.str("keyword");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : DiscussArea.newestFirst(table(req, coId).values(), "docId")) {
			if (e.getBooleanValue("deleted") && e.getIntValue("ownType") == COMPANY
					&& (kw == null || e.getString("docName").contains(kw))) {
				out.add(doc(req, coId, e));
			}
		}
		return Reply.list(page(req, out), out.size());
	}

	Reply recover(Req req) {
		String coId = DiscussArea.coId(req);
		JSONObject e = managed(req, coId, "docId");
		if (!e.getBooleanValue("deleted")) {
			throw new Reply.Failure(-10, "该文件未被删除");
		}
		e.remove("deleted");
		log(req, coId, e, "恢复", e.getString("docName"));
		JSONObject parent = table(req, coId).get(parentOf(e.getString("parentId")));
		if (parent == null || parent.getBooleanValue("deleted")) {
			e.put("parentId", null);
		}
		modified(req, e);
		return Reply.ok(doc(req, coId, e));
	}

	JSONObject folder(Req req, String coId) {
		JSONObject f = table(req, coId).get(req.str("classifyId"));
		if (f == null || f.getIntValue("docType") != DOC || f.getBooleanValue("deleted")) {
			throw new Reply.Failure(-469, "目录不存在或已被删除");
		}
		return f;
	}

	/** The folder's permissions as DocAuthority. */
	JSONObject authorityOf(Req req, String coId, JSONObject f) {
		JSONObject auth = f.getJSONObject("auth");
		JSONObject o = new JSONObject(true);
		o.put("classifyId", f.getString("docId"));
		o.put("createMid", auth.getString("createMid"));
		o.put("modifyMid", auth.getString("modifyMid"));
		o.put("cDate", auth.getString("cDate"));
		o.put("isPublic", auth.getIntValue("isPublic"));
		JSONArray managers = new JSONArray();
		for (String mid : mids(auth, "managers")) {
			JSONObject p = new JSONObject(true);
			p.put("mid", mid);
			p.put("name", DiscussArea.name(req.store, mid));
			managers.add(p);
		}
		o.put("managerList", managers.toJSONString());
		o.put("viewList", auth.getJSONArray("views").toJSONString());
		o.put("downList", auth.getJSONArray("downs").toJSONString());
		o.put("viewAll", all(auth.getJSONArray("views")) ? 1 : 2);
		o.put("downAll", all(auth.getJSONArray("downs")) ? 1 : 2);
		return o;
	}

	static boolean all(JSONArray list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getIntValue("type") == 3) {
				return true;
			}
		}
		return false;
	}

	Reply authority(Req req) {
		String coId = DiscussArea.coId(req);
		JSONObject f = folder(req, coId);
		if (!canManage(req, coId, f)) {
			throw new Reply.Failure(-469, "没有管理该目录的权限");
		}
		return Reply.ok(authorityOf(req, coId, f));
	}

	Reply editAuthority(Req req) {
		String coId = DiscussArea.coId(req);
		JSONObject f = folder(req, coId);
		if (!canManage(req, coId, f)) {
			throw new Reply.Failure(-653, "没有管理该目录的权限");
		}
		JSONObject auth = f.getJSONObject("auth");
		auth.put("isPublic", (int) DiscussArea.longOf(req.str("isPublic"), auth.getIntValue("isPublic")));
		auth.put("managers", new JSONArray(new ArrayList<Object>(DiscussArea.split(req.str("managers")))));
		auth.put("views", req.str("views") == null ? new JSONArray() : JSON.parseArray(req.str("views")));
		auth.put("downs", req.str("downs") == null ? new JSONArray() : JSON.parseArray(req.str("downs")));
		auth.put("modifyMid", req.account().mid);
		modified(req, f);
		log(req, coId, f, "权限设置", auth.getIntValue("isPublic") == 1 ? "公开" : "不公开");
		return Reply.ok(authorityOf(req, coId, f));
	}
}
