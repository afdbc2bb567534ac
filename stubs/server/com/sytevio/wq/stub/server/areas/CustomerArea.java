package com.sytevio.wq.stub.server.areas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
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
 * CRM customers: the list (sort, nearby, status, custom fields, follower, search), a customer with
 * its contact persons, custom fields, followers, address and files, its change log, deleted
 * customers, the admin's viewing scopes and custom fields. Every change to a customer is written to
 * its change log here.
 * <p>
 * Rows of {@code store.table(coId, "customer")} (id = customerId): customerId (int), customerName,
 * mid (creator), mids (followers, "a,b"), busiStatus (1..5), addr, summary, info (the chosen custom
 * field values, JSON text [{dictKey, dictValue}]), customerAddress, adName, px (latitude), py
 * (longitude), prov, city, dist, street, stNum, areaId (its name is looked up), gmtCreate, gmtModify, dealTime (when it
 * became 成交), deleted (bool), delMid. Contact persons are rows of "customer_linkman" (linkManId,
 * customerId and the Link fields).
 */
public class CustomerArea implements Area {

	public static final String CUSTOMERS = "customer";
	public static final String LINKMEN = "customer_linkman";
	public static final String LOGS = "customer_log";
	public static final String FILES = "customer_file";
	public static final String FIELDS = "customer_field";
	public static final String SCOPES = "customer_scope";
	/** Folder logs (FOLD_LOG): rows historyId, classifyId, mid, opTime, detailList; written by the files area. */
	public static final String FOLD_LOGS = "fold_log";

	public static final int PAGE = 15;
	static final String[] STATUS = { "", "潜在", "意向", "报价", "成交", "暂缓" };

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("CUSTOMTER_ADD"), this::add);
		server.on(StubServer.type("CUSTOMTER_EDIT"), this::edit);
		server.on(StubServer.type("CUSTOMTER_INFO"), this::info);
		server.on(StubServer.type("CUSTOMTER_DEL"), this::delete);
		server.on(StubServer.type("CUSTOMTER_LIST"), this::list);
		server.on(StubServer.type("CUSTOMTER_LINKMANS"), this::linkMans);
		server.on(StubServer.type("LINKMAN_ADD"), this::linkAdd);
		server.on(StubServer.type("LINKMAN_EDIT"), this::linkEdit);
		server.on(StubServer.type("LINKMAN_DEL"), this::linkDel);
		server.on(StubServer.type("CUSTOMTER_LOG"), req -> logList(req, LOGS, "customerId"));
		server.on(StubServer.type("FOLD_LOG"), req -> logList(req, FOLD_LOGS, "classifyId"));
		server.on(StubServer.type("CUSTOMTER_UP_FILE_ADD"), this::fileAdd);
		server.on(StubServer.type("CUSTOMTER_FILE_LIST"), this::fileList);
		server.on(StubServer.type("CUSTOMTER_HAS_LOCATION"), this::hasLocation);
		server.on(StubServer.type("CUSTOMTER_DEL_LIST"), this::deletedList);
		server.on(StubServer.type("CUSTOMTER_DEL_RECOVER"), this::recover);
		server.on(StubServer.type("CUSTOMTER_INFO_LIST"), this::fieldList);
		server.on(StubServer.type("CUSTOMTER_INFO_SETTING_LIST"), this::fieldItems);
		server.on(StubServer.type("CUSTOMTER_INFO_SETTING_LIST_FORSEARCH"), this::fieldsForSearch);
		server.on(StubServer.type("CUSTOMTER_INFO_SETTING_UPDATE"), this::fieldUpdate);
		server.on(StubServer.type("CUSTOMTER_INFO_SETTING_SWITCH"), this::fieldSwitch);
		server.on(StubServer.type("CUSTOMTER_MANAGE_LIST"), this::scopeList);
		server.on(StubServer.type("CUSTOMTER_MANAGE_DETAILS"), this::scopeDetails);
		server.on(StubServer.type("CUSTOMTER_MANAGE_ADD"), this::scopeAdd);
		server.on(StubServer.type("CUSTOMTER_MANAGE_DEL"), this::scopeDel);
	}

	// ---- customers ----

	/** customer (Customer JSON), linkMans (Link array), mids, and the picked place (addr, pointx, ...). */
	Reply add(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject in = json(req.str("customer"));
		String name = in.getString("customerName");
		if (empty(name)) {
			return Reply.error(-10, "客户名称必填！");
		}
		long now = System.currentTimeMillis();
		String id = req.store.newId();
		JSONObject row = new JSONObject(true);
		row.put("customerId", Integer.valueOf(id));
		row.put("customerName", name);
		row.put("mid", me.mid);
		row.put("mids", empty(req.str("mids")) ? me.mid : req.str("mids"));
		row.put("busiStatus", status(in.getInteger("busiStatus")));
		row.put("addr", in.getString("addr"));
		row.put("summary", in.getString("summary"));
		row.put("areaId", in.getString("areaId"));
		row.put("info", chosenFields(req.store, coId, in.getString("info")));
		place(req, row);
		row.put("gmtCreate", now);
		row.put("gmtModify", now);
		if (row.getIntValue("busiStatus") == 4) {
			row.put("dealTime", now);
		}
		req.store.table(coId, CUSTOMERS).put(id, row);
		List<String[]> ops = new ArrayList<String[]>();
		ops.add(op("新建客户", name));
		JSONArray links = JSON.parseArray(empty(req.str("linkMans")) ? "[]" : req.str("linkMans"));
		for (int i = 0; i < links.size(); i++) {
			JSONObject l = links.getJSONObject(i);
			if (!emptyLink(l)) {
				saveLink(req.store, coId, id, null, l);
				ops.add(op("新增联系人", linkText(l)));
			}
		}
		log(req.store, coId, LOGS, "customerId", id, me.mid, ops);
		return Reply.ok(out(req.store, coId, row, null, null));
	}

	/** customerId, customer (name, addr, summary, busiStatus, areaId, info), mids, the picked place. */
	Reply edit(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("customerId"));
		JSONObject in = json(req.str("customer"));
		String name = in.getString("customerName");
		if (empty(name)) {
			return Reply.error(-10, "客户名称必填！");
		}
		List<String[]> ops = new ArrayList<String[]>();
		change(row, "customerName", name, "客户名称", ops);
		change(row, "addr", in.getString("addr"), "客户地址", ops);
		change(row, "summary", in.getString("summary"), "客户备注", ops);
		setStatus(row, status(in.getInteger("busiStatus")), ops);
		String area = in.getString("areaId");
		if (area != null && !area.equals(row.getString("areaId"))) {
			String before = areaName(row.getString("areaId")), after = areaName(area);
			ops.add(op("所在地区", (before == null ? "" : before + " → ") + (after == null ? area : after)));
			row.put("areaId", area);
		}
		if (!empty(req.str("mids")) && !req.str("mids").equals(row.getString("mids"))) {
			ops.add(op("客户跟进人", names(req.store, row.getString("mids")) + " → " + names(req.store, req.str("mids"))));
			row.put("mids", req.str("mids"));
		}
		if (in.containsKey("info")) {
			String chosen = chosenFields(req.store, coId, in.getString("info"));
			Map<String, String> before = values(row.getString("info"));
			Map<String, String> after = values(chosen);
			for (JSONObject f : fields(req.store, coId)) {
				String k = f.getString("dictKey");
				String a = before.get(k), b = after.get(k);
				if (b != null && !b.equals(a)) {
					ops.add(op(f.getString("dictName"), (a == null ? "" : a + " → ") + b));
				}
			}
			row.put("info", chosen);
		}
		String oldPlace = row.getString("customerAddress");
		if (place(req, row)) {
			ops.add(op("客户定位", (oldPlace == null ? "" : oldPlace + " → ") + row.getString("customerAddress")));
		}
		touch(req.store, coId, row, me.mid, ops);
		return Reply.ok(out(req.store, coId, row, null, null));
	}

	/** customerId: the customer with its contact persons (linkMans) and custom fields. */
	Reply info(Req req) {
		String coId = req.coId();
		JSONObject row = visible(req, coId, req.account(), req.str("customerId"));
		return Reply.ok(out(req.store, coId, row, null, null));
	}

	Reply delete(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("customerId"));
		row.put("deleted", true);
		row.put("delMid", me.mid);
		List<String[]> ops = new ArrayList<String[]>();
		ops.add(op("删除客户", row.getString("customerName")));
		touch(req.store, coId, row, me.mid, ops);
		return Reply.ok();
	}

	/**
	 * type (2 filter, 3 name or contact, 4 area or address, 5 follower), keyword, orderType (1 newest,
	 * 2 last changed, 3 nearby), busiStatuss ("1,3"), info ([{key, itemName}]), fMid, distance (km)
	 * with pointx/pointy (latitude/longitude), page (15 a page).
	 */
	Reply list(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		String keyword = req.str("keyword");
		String type = req.str("type");
		Set<String> statuses = split(req.str("busiStatuss"));
		Map<String, Set<String>> wanted = new LinkedHashMap<String, Set<String>>();
		if (!empty(req.str("info"))) {
			JSONArray arr = JSON.parseArray(req.str("info"));
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Set<String> s = wanted.get(o.getString("key"));
				if (s == null) {
					s = new LinkedHashSet<String>();
					wanted.put(o.getString("key"), s);
				}
				s.add(o.getString("itemName"));
			}
		}
		Double lat = num(req.str("pointx")), lng = num(req.str("pointy"));
		Double km = num(req.str("distance"));
		final boolean near = "3".equals(req.str("orderType")) || (km != null && lat != null);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.table(coId, CUSTOMERS).values()) {
			if (row.getBooleanValue("deleted") || !canSee(req.store, coId, me.mid, row)) {
				continue;
			}
			if (!statuses.isEmpty() && !statuses.contains(row.getString("busiStatus"))) {
				continue;
			}
			if (!empty(req.str("fMid")) && !split(row.getString("mids")).contains(req.str("fMid"))) {
				continue;
			}
			if (!fieldsMatch(row, wanted) || !keywordMatch(req.store, coId, row, type, keyword)) {
				continue;
			}
			JSONObject o = out(req.store, coId, row, lat, lng);
			if (near) {
				if (o.get("distance") == null || (km != null && km > 0 && o.getDoubleValue("distance") > km * 1000)) {
					continue;
				}
			}
			rows.add(o);
		}
		final String by = near ? "distance" : "2".equals(req.str("orderType")) ? "gmtModify" : "gmtCreate";
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.getDoubleValue(by), b.getDoubleValue(by));
				if (c == 0) {
					c = Integer.compare(a.getIntValue("customerId"), b.getIntValue("customerId"));
				}
				return near ? c : -c;
			}
		});
		return page(req, rows);
	}

	/** customerId: name, status, place and the contact person names (names). */
	Reply linkMans(Req req) {
		String coId = req.coId();
		JSONObject row = visible(req, coId, req.account(), req.str("customerId"));
		JSONObject o = new JSONObject(true);
		o.put("customerId", row.get("customerId"));
		o.put("customerName", row.get("customerName"));
		o.put("busiStatus", row.get("busiStatus"));
		o.put("px", row.get("px"));
		List<String> names = new ArrayList<String>();
		for (JSONObject l : links(req.store, coId, row.getString("customerId"))) {
			if (!empty(l.getString("linkName"))) {
				names.add(l.getString("linkName"));
			}
		}
		o.put("names", names.isEmpty() ? null : join(names, "、"));
		return Reply.ok(o);
	}

	Reply linkAdd(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("customerId"));
		JSONObject l = json(req.str("linkMans"));
		if (emptyLink(l)) {
			return Reply.error(-10, "联系人信息不能为空");
		}
		saveLink(req.store, coId, row.getString("customerId"), null, l);
		touch(req.store, coId, row, me.mid, one("新增联系人", linkText(l)));
		return Reply.ok();
	}

	Reply linkEdit(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("customerId"));
		JSONObject old = link(req, coId, row);
		JSONObject l = json(req.str("linkMans"));
		if (emptyLink(l)) {
			return Reply.error(-10, "联系人信息不能为空");
		}
		String before = linkText(old);
		saveLink(req.store, coId, row.getString("customerId"), old.getString("linkManId"), l);
		touch(req.store, coId, row, me.mid, one("修改联系人", before + " → " + linkText(l)));
		return Reply.ok();
	}

	Reply linkDel(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("customerId"));
		JSONObject old = link(req, coId, row);
		req.store.table(coId, LINKMEN).remove(old.getString("linkManId"));
		touch(req.store, coId, row, me.mid, one("删除联系人", linkText(old)));
		return Reply.ok();
	}

	/** The change log of a customer (customerId) or folder (classifyId), newest first, paged by nextId. */
	Reply logList(Req req, String table, String key) {
		String coId = req.coId();
		req.account();
		String id = req.str(key);
		Integer nextId = intOf(req.params.getString("nextId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : req.store.table(coId, table).values()) {
			if (id != null && id.equals(l.getString(key)) && (nextId == null || l.getIntValue("historyId") < nextId)) {
				rows.add(0, l);
			}
		}
		int size = req.size(PAGE);
		return Reply.list(rows.subList(0, Math.min(size, rows.size())), rows.size());
	}

	/** bId (customerId), fiIds: the files uploaded (PROJECT_UP_FILE) become the customer's files. */
	Reply fileAdd(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		JSONObject row = visible(req, coId, me, req.str("bId"));
		List<String> names = new ArrayList<String>();
		JSONArray uploaded = FeedArea.attachments(req.store, req.params.getString("fiIds"));
		for (int i = 0; i < uploaded.size(); i++) {
			JSONObject f = uploaded.getJSONObject(i);
			f.put("customerId", row.getString("customerId"));
			f.put("mid", me.mid);
			f.put("gmtCreate", System.currentTimeMillis());
			req.store.table(coId, FILES).put(f.getString("id"), f);
			names.add(f.getString("name"));
		}
		if (names.isEmpty()) {
			return Reply.error(-10, "没有上传文件");
		}
		touch(req.store, coId, row, me.mid, one("上传文件", join(names, "、")));
		return Reply.ok();
	}

	/** customerId: the customer's files (AttachmentData), newest first. */
	Reply fileList(Req req) {
		String coId = req.coId();
		JSONObject row = visible(req, coId, req.account(), req.str("customerId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : req.store.table(coId, FILES).values()) {
			if (row.getString("customerId").equals(f.getString("customerId"))) {
				rows.add(0, f);
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** Whether a visit's place may become the customer's address (the customer has none yet). */
	Reply hasLocation(Req req) {
		String coId = req.coId();
		JSONObject row = visible(req, coId, req.account(), req.str("customerId"));
		if (row.get("px") != null) {
			return Reply.error(-10, "客户已有定位地址");
		}
		return Reply.ok();
	}

	/** Deleted customers (admin), newest deletion first, paged by nextDate. */
	Reply deletedList(Req req) {
		String coId = req.coId();
		admin(req, coId);
		Long next = longOf(req.str("nextDate"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.table(coId, CUSTOMERS).values()) {
			if (row.getBooleanValue("deleted") && (next == null || row.getLongValue("gmtModify") < next)) {
				JSONObject o = new JSONObject(true);
				o.put("customerId", row.get("customerId"));
				o.put("customerName", row.get("customerName"));
				o.put("busiStatus", row.get("busiStatus"));
				o.put("mName", name(req.store, row.getString("delMid")));
				o.put("gmtModify", row.getString("gmtModify"));
				rows.add(o);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("gmtModify"), a.getLongValue("gmtModify"));
			}
		});
		return Reply.list(rows.subList(0, Math.min(PAGE, rows.size())), rows.size());
	}

	Reply recover(Req req) {
		String coId = req.coId();
		Store.Account me = admin(req, coId);
		JSONObject row = req.store.table(coId, CUSTOMERS).get(req.str("customerId"));
		if (row == null || !row.getBooleanValue("deleted")) {
			return Reply.error(-10, "客户不存在");
		}
		row.remove("deleted");
		row.remove("delMid");
		touch(req.store, coId, row, me.mid, one("恢复客户", row.getString("customerName")));
		return Reply.ok();
	}

	// ---- custom fields ----

	/** Every custom field (CustomerInfo: dictKey, dictName, status 1 on / 2 off, isDefault). */
	Reply fieldList(Req req) {
		String coId = req.coId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : fields(req.store, coId)) {
			rows.add(fieldOut(f, false));
		}
		return Reply.list(rows, rows.size());
	}

	/** dictKey: the choices of one field (setId, dictValue, dictKey). */
	Reply fieldItems(Req req) {
		String coId = req.coId();
		JSONObject f = field(req.store, coId, req.str("dictKey"));
		List<JSONObject> rows = items(f);
		return Reply.list(rows, rows.size());
	}

	/** The fields switched on, each with its choices (cList), for the list's filter. */
	Reply fieldsForSearch(Req req) {
		String coId = req.coId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : fields(req.store, coId)) {
			if (f.getIntValue("status") == 1) {
				rows.add(fieldOut(f, true));
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** Admin: dictKey, info (the choices [{setId, dictValue}]; a choice without setId is new). */
	Reply fieldUpdate(Req req) {
		String coId = req.coId();
		admin(req, coId);
		JSONObject f = field(req.store, coId, req.str("dictKey"));
		JSONArray in = JSON.parseArray(empty(req.str("info")) ? "[]" : req.str("info"));
		JSONArray items = new JSONArray();
		for (int i = 0; i < in.size(); i++) {
			JSONObject o = in.getJSONObject(i);
			String v = o.getString("dictValue");
			if (!empty(v) && !v.trim().isEmpty()) {
				JSONObject item = new JSONObject(true);
				item.put("setId", empty(o.getString("setId")) ? req.store.newId() : o.getString("setId"));
				item.put("dictValue", v.trim());
				items.add(item);
			}
		}
		f.put("items", items);
		return Reply.ok();
	}

	/** Admin: dictKey, type 1 switches the field on, 2 off. */
	Reply fieldSwitch(Req req) {
		String coId = req.coId();
		admin(req, coId);
		JSONObject f = field(req.store, coId, req.str("dictKey"));
		f.put("status", "1".equals(req.str("type")) ? 1 : 2);
		return Reply.ok();
	}

	// ---- viewing scopes ----

	/** Admin: members with a viewing scope (CustomerManage: authorityId, mid, empNames, deptName). */
	Reply scopeList(Req req) {
		String coId = req.coId();
		admin(req, coId);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : req.store.table(coId, SCOPES).values()) {
			JSONObject o = new JSONObject(true);
			o.put("authorityId", s.get("authorityId"));
			o.put("mid", s.get("mid"));
			o.put("empNames", "all".equals(s.getString("mids")) ? "全部成员" : names(req.store, s.getString("mids")));
			List<String> deps = new ArrayList<String>();
			for (String dp : split(s.getString("dpIds"))) {
				JSONObject d = ContactArea.departmentTable(req.store, coId).get(dp);
				deps.add(d == null ? dp : d.getString("departmentName"));
			}
			o.put("deptName", deps.isEmpty() ? null : join(deps, "、"));
			rows.add(o);
		}
		return page(req, rows);
	}

	/** Admin: empId: the scope (mids, or "all", and dpIds). */
	Reply scopeDetails(Req req) {
		String coId = req.coId();
		admin(req, coId);
		JSONObject s = req.store.table(coId, SCOPES).get(req.str("empId"));
		JSONObject o = new JSONObject(true);
		o.put("mids", s == null ? "all" : s.getString("mids"));
		o.put("dpIds", s == null ? null : s.getString("dpIds"));
		return Reply.ok(o);
	}

	/** Admin: empId, mids ("all" or the members whose customers empId may see), scDpIds. */
	Reply scopeAdd(Req req) {
		String coId = req.coId();
		admin(req, coId);
		String empId = req.str("empId");
		if (empty(empId) || !req.store.isMember(coId, empId)) {
			return Reply.error(-10, "请先选择上级!");
		}
		JSONObject s = req.store.table(coId, SCOPES).get(empId);
		if (s == null) {
			s = new JSONObject(true);
			s.put("authorityId", Integer.valueOf(req.store.newId()));
			s.put("mid", empId);
			req.store.table(coId, SCOPES).put(empId, s);
		}
		s.put("mids", empty(req.str("mids")) ? "all" : req.str("mids"));
		s.put("dpIds", req.str("scDpIds"));
		return Reply.ok();
	}

	Reply scopeDel(Req req) {
		String coId = req.coId();
		admin(req, coId);
		if (req.store.table(coId, SCOPES).remove(req.str("empId")) == null) {
			return Reply.error(-10, "不存在");
		}
		return Reply.ok();
	}

	// ---- shared by the visit area ----

	/** Super admin or company admin of the company. */
	public static boolean isAdmin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		Store.Company c = store.company(coId);
		return (c != null && mid.equals(c.smid)) || (m != null && (m.roleId == 3 || m.roleId == 4));
	}

	/** Super admin only (the app shows the customer admin screens to the super admin). */
	static Store.Account admin(Req req, String coId) {
		Store.Account me = req.account();
		Store.Member m = req.store.member(coId, me.mid);
		Store.Company c = req.store.company(coId);
		if (!me.mid.equals(c.smid) && (m == null || m.roleId != 3)) {
			throw new Reply.Failure(-10, "你没有权限操作");
		}
		return me;
	}

	/**
	 * Whether the member sees the customer: an admin sees all; others see those they created or
	 * follow, and those of the members (or of the departments' members) their viewing scope names
	 * ("all" = everyone's).
	 */
	public static boolean canSee(Store store, String coId, String mid, JSONObject row) {
		if (isAdmin(store, coId, mid) || mid.equals(row.getString("mid")) || split(row.getString("mids")).contains(mid)) {
			return true;
		}
		JSONObject scope = store.table(coId, SCOPES).get(mid);
		if (scope == null) {
			return false;
		}
		if ("all".equals(scope.getString("mids"))) {
			return true;
		}
		Set<String> seen = split(scope.getString("mids"));
		for (String dp : split(scope.getString("dpIds"))) {
			JSONObject d = ContactArea.departmentTable(store, coId).get(dp);
			if (d != null && d.getJSONArray("mids") != null) {
				for (Object m : d.getJSONArray("mids")) {
					seen.add(String.valueOf(m));
				}
			}
		}
		if (seen.contains(row.getString("mid"))) {
			return true;
		}
		for (String f : split(row.getString("mids"))) {
			if (seen.contains(f)) {
				return true;
			}
		}
		return false;
	}

	/** The customer (not deleted) the member may see, or an error. */
	public static JSONObject visible(Req req, String coId, Store.Account me, String customerId) {
		JSONObject row = customerId == null ? null : req.store.table(coId, CUSTOMERS).get(customerId);
		if (row == null || row.getBooleanValue("deleted")) {
			throw new Reply.Failure(-10, "客户不存在或已删除");
		}
		if (!canSee(req.store, coId, me.mid, row)) {
			throw new Reply.Failure(-10, "你没有权限查看该客户");
		}
		return row;
	}

	/** A status change (logged); reaching 成交 records when. */
	public static void setStatus(JSONObject row, int status, List<String[]> ops) {
		int old = row.getIntValue("busiStatus");
		if (status != old) {
			ops.add(op("跟进进度", STATUS[old] + " → " + STATUS[status]));
			row.put("busiStatus", status);
			if (status == 4) {
				row.put("dealTime", System.currentTimeMillis());
			}
		}
	}

	/** Stamps the change and writes it to the customer's log (nothing when ops is empty). */
	public static void touch(Store store, String coId, JSONObject row, String mid, List<String[]> ops) {
		if (!ops.isEmpty()) {
			row.put("gmtModify", System.currentTimeMillis());
			log(store, coId, LOGS, "customerId", row.getString("customerId"), mid, ops);
		}
	}

	/** One entry of a log table: historyId, the business id under key, mid, opTime, detailList. */
	public static void log(Store store, String coId, String table, String key, String id, String mid, List<String[]> ops) {
		JSONArray detail = new JSONArray();
		for (String[] o : ops) {
			JSONObject d = new JSONObject(true);
			d.put("editType", o[0]);
			d.put("opDetail", o[1]);
			detail.add(d);
		}
		String historyId = store.newId();
		JSONObject l = new JSONObject(true);
		l.put("historyId", Integer.valueOf(historyId));
		l.put(key, id);
		l.put("mid", mid);
		l.put("opTime", System.currentTimeMillis());
		l.put("detailList", detail.toJSONString());
		store.table(coId, table).put(historyId, l);
	}

	public static String[] op(String type, String detail) {
		return new String[] { type, detail == null ? "" : detail };
	}

	static List<String[]> one(String type, String detail) {
		List<String[]> ops = new ArrayList<String[]>();
		ops.add(op(type, detail));
		return ops;
	}

	public static String name(Store store, String mid) {
		Store.Account a = store.account(mid);
		return a == null ? null : a.mName;
	}

	static String names(Store store, String mids) {
		List<String> list = new ArrayList<String>();
		for (String m : split(mids)) {
			String n = name(store, m);
			list.add(n == null ? m : n);
		}
		return join(list, "、");
	}

	public static Set<String> split(String s) {
		Set<String> set = new LinkedHashSet<String>();
		if (s != null) {
			for (String p : s.split(",")) {
				if (p.trim().length() > 0) {
					set.add(p.trim());
				}
			}
		}
		return set;
	}

	static String join(List<String> list, String sep) {
		StringBuilder b = new StringBuilder();
		for (String s : list) {
			b.append(b.length() == 0 ? "" : sep).append(s);
		}
		return b.toString();
	}

	public static boolean empty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	public static Long longOf(String s) {
		try {
			return empty(s) ? null : Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Integer intOf(String s) {
		Long l = longOf(s);
		return l == null ? null : l.intValue();
	}

	static Double num(String s) {
		try {
			return empty(s) ? null : Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JSONObject json(String s) {
		JSONObject o = empty(s) ? null : JSON.parseObject(s);
		return o == null ? new JSONObject() : o;
	}

	/** One page (page, 1-based, of size rows) of the rows, with their total. */
	public static Reply page(Req req, List<JSONObject> rows) {
		int size = req.size(PAGE);
		Integer page = intOf(req.str("page"));
		int from = Math.min(rows.size(), ((page == null || page < 1 ? 1 : page) - 1) * size);
		return Reply.list(rows.subList(from, Math.min(rows.size(), from + size)), rows.size());
	}

	static String day(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	// ---- inside ----

	private static int status(Integer s) {
		return s == null || s < 1 || s > 5 ? 1 : s;
	}

	private static void change(JSONObject row, String key, String value, String label, List<String[]> ops) {
		String old = row.getString(key);
		String a = old == null ? "" : old, b = value == null ? "" : value;
		if (!a.equals(b)) {
			ops.add(op(label, (a.isEmpty() ? "" : a + " → ") + (b.isEmpty() ? "（空）" : b)));
			row.put(key, value);
		}
	}

	/** The place picked in the request (addr, adName, pointx = latitude, pointy = longitude, ...); true when there was one. */
	private static boolean place(Req req, JSONObject row) {
		Double lat = num(req.str("pointx")), lng = num(req.str("pointy"));
		if (lat == null || lng == null) {
			return false;
		}
		row.put("px", lat);
		row.put("py", lng);
		row.put("customerAddress", req.str("addr"));
		row.put("adName", req.str("adName"));
		for (String k : new String[] { "prov", "city", "dist", "street", "stNum" }) {
			row.put(k, req.str(k));
		}
		return true;
	}

	/** The customer as the app reads it (Customer), with contact persons, fields and, from a point, its distance in metres. */
	static JSONObject out(Store store, String coId, JSONObject row, Double lat, Double lng) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "customerId", "customerName", "mid", "mids", "busiStatus", "addr", "summary",
				"customerAddress", "adName", "px", "py", "areaId", "gmtCreate", "gmtModify" }) {
			o.put(k, row.get(k));
		}
		o.put("gCoId", coId);
		o.put("areaName", areaName(row.getString("areaId")));
		o.put("linkMans", JSON.toJSONString(links(store, coId, row.getString("customerId"))));
		o.put("info", fieldsOf(store, coId, row.getString("info")));
		if (lat != null && lng != null && row.get("px") != null && row.get("py") != null) {
			o.put("distance", String.valueOf(Math.round(metres(lat, lng, row.getDoubleValue("px"), row.getDoubleValue("py")))));
		}
		return o;
	}

	private static JSONArray areas;

	/**
	 * Province, city and district of an area id, from the same table of areas the app picks from
	 * (src/main/res/raw/ssq.json: [{n, c: [{n, a: [[id, name]]}]}]); null when unknown.
	 */
	static synchronized String areaName(String areaId) {
		if (empty(areaId)) {
			return null;
		}
		if (areas == null) {
			try {
				areas = JSON.parseArray(new String(java.nio.file.Files.readAllBytes(
						java.nio.file.Paths.get("src/main/res/raw/ssq.json")), java.nio.charset.StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				areas = new JSONArray();
			}
		}
		for (int p = 0; p < areas.size(); p++) {
			JSONArray cities = areas.getJSONObject(p).getJSONArray("c");
			for (int c = 0; c < cities.size(); c++) {
				JSONArray ds = cities.getJSONObject(c).getJSONArray("a");
				for (int d = 0; d < ds.size(); d++) {
					if (areaId.equals(ds.getJSONArray(d).getString(0))) {
						return areas.getJSONObject(p).getString("n") + cities.getJSONObject(c).getString("n")
								+ ds.getJSONArray(d).getString(1);
					}
				}
			}
		}
		return null;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean keywordMatch(Store store, String coId, JSONObject row, String type, String keyword) {
		if (empty(keyword)) {
			return true;
		}
		if ("4".equals(type)) {
			return contains(row.getString("addr"), keyword) || contains(row.getString("customerAddress"), keyword)
					|| contains(row.getString("adName"), keyword);
		}
		if ("5".equals(type)) {
			return contains(names(store, row.getString("mids")), keyword);
		}
		if (contains(row.getString("customerName"), keyword)) {
			return true;
		}
		for (JSONObject l : links(store, coId, row.getString("customerId"))) {
			if (contains(l.getString("linkName"), keyword) || contains(l.getString("linkMobile"), keyword)) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(String s, String part) {
		return s != null && s.contains(part.trim());
	}

	/** Each wanted field (dictKey) must hold one of its wanted values. */
	private static boolean fieldsMatch(JSONObject row, Map<String, Set<String>> wanted) {
		Map<String, String> have = values(row.getString("info"));
		for (Map.Entry<String, Set<String>> e : wanted.entrySet()) {
			if (!e.getValue().contains(have.get(e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	// contact persons

	static List<JSONObject> links(Store store, String coId, String customerId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject l : store.table(coId, LINKMEN).values()) {
			if (customerId.equals(l.getString("customerId"))) {
				JSONObject o = (JSONObject) l.clone();
				o.remove("customerId");
				list.add(o);
			}
		}
		return list;
	}

	private static final String[] LINK_KEYS = { "linkName", "linkMobile", "linkPosition", "linkQq", "linkEmail", "linkFax",
			"linkTelephone", "linkSummary" };

	private static boolean emptyLink(JSONObject l) {
		for (String k : LINK_KEYS) {
			if (!empty(l.getString(k))) {
				return false;
			}
		}
		return true;
	}

	private static void saveLink(Store store, String coId, String customerId, String linkManId, JSONObject in) {
		String id = linkManId == null ? store.newId() : linkManId;
		JSONObject l = new JSONObject(true);
		l.put("linkManId", Integer.valueOf(id));
		l.put("customerId", customerId);
		for (String k : LINK_KEYS) {
			if (!empty(in.getString(k))) {
				l.put(k, in.getString(k));
			}
		}
		store.table(coId, LINKMEN).put(id, l);
	}

	private static String linkText(JSONObject l) {
		String n = l.getString("linkName"), m = l.getString("linkMobile");
		return (empty(n) ? "" : n) + (empty(m) ? "" : (empty(n) ? "" : " ") + m);
	}

	private static JSONObject link(Req req, String coId, JSONObject row) {
		JSONObject l = req.store.table(coId, LINKMEN).get(req.str("linkManId"));
		if (l == null || !row.getString("customerId").equals(l.getString("customerId"))) {
			throw new Reply.Failure(-10, "联系人不存在");
		}
		return l;
	}

	// custom fields: rows of "customer_field" (dictKey, dictName, status, isDefault, items [{setId, dictValue}])

	private static final String[][] DEFAULT_FIELDS = { { "客户类型", "1", "重点客户", "普通客户", "非优先客户" },
			{ "客户来源", "1", "电话营销", "网络推广", "客户介绍", "展会" }, { "所属行业", "2", "制造", "零售", "互联网", "其他" } };

	/** The company's custom fields; the first use sets up the default ones. */
	static List<JSONObject> fields(Store store, String coId) {
		Map<String, JSONObject> t = store.table(coId, FIELDS);
		if (t.isEmpty()) {
			for (String[] d : DEFAULT_FIELDS) {
				String key = store.newId();
				JSONObject f = new JSONObject(true);
				f.put("dictKey", key);
				f.put("dictName", d[0]);
				f.put("status", Integer.valueOf(d[1]));
				f.put("isDefault", 1);
				JSONArray items = new JSONArray();
				for (int i = 2; i < d.length; i++) {
					JSONObject item = new JSONObject(true);
					item.put("setId", store.newId());
					item.put("dictValue", d[i]);
					items.add(item);
				}
				f.put("items", items);
				t.put(key, f);
			}
		}
		return new ArrayList<JSONObject>(t.values());
	}

	private static JSONObject field(Store store, String coId, String dictKey) {
		fields(store, coId);
		JSONObject f = dictKey == null ? null : store.table(coId, FIELDS).get(dictKey);
		if (f == null) {
			throw new Reply.Failure(-10, "信息项不存在");
		}
		return f;
	}

	private static List<JSONObject> items(JSONObject f) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray items = f.getJSONArray("items");
		for (int i = 0; i < items.size(); i++) {
			JSONObject o = (JSONObject) items.getJSONObject(i).clone();
			o.put("dictKey", f.getString("dictKey"));
			rows.add(o);
		}
		return rows;
	}

	private static JSONObject fieldOut(JSONObject f, boolean withItems) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "dictKey", "dictName", "status", "isDefault" }) {
			o.put(k, f.get(k));
		}
		if (withItems) {
			o.put("cList", JSON.toJSONString(items(f)));
		}
		return o;
	}

	/** The values a customer's info names ([{dictKey, dictValue}]) that are choices of a field, as stored. */
	private static String chosenFields(Store store, String coId, String info) {
		Map<String, String> chosen = values(info);
		JSONArray out = new JSONArray();
		for (JSONObject f : fields(store, coId)) {
			String v = chosen.get(f.getString("dictKey"));
			if (v != null) {
				JSONObject o = new JSONObject(true);
				o.put("dictKey", f.getString("dictKey"));
				o.put("dictValue", v);
				out.add(o);
			}
		}
		return out.toJSONString();
	}

	/** The fields switched on, each with the customer's value (dictValue, setId), as CustomerInfo JSON; null when none is on. */
	private static String fieldsOf(Store store, String coId, String info) {
		Map<String, String> chosen = values(info);
		JSONArray out = new JSONArray();
		for (JSONObject f : fields(store, coId)) {
			if (f.getIntValue("status") != 1) {
				continue;
			}
			JSONObject o = fieldOut(f, false);
			String v = chosen.get(f.getString("dictKey"));
			if (v != null) {
				o.put("dictValue", v);
				for (JSONObject item : items(f)) {
					if (v.equals(item.getString("dictValue"))) {
						o.put("setId", item.getString("setId"));
					}
				}
			}
			out.add(o);
		}
		return out.isEmpty() ? null : out.toJSONString();
	}

	private static Map<String, String> values(String info) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		JSONArray arr = empty(info) ? null : JSON.parseArray(info);
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JSONObject o = arr.getJSONObject(i);
				if (o != null && !empty(o.getString("dictKey")) && !empty(o.getString("dictValue"))) {
					m.put(o.getString("dictKey"), o.getString("dictValue"));
				}
			}
		}
		return m;
	}
}
