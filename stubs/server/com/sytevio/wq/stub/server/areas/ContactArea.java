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

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Departments: {@code store.table(coId, "department")}, one row per department under its id, fields (as
 * DepartmentData names them) {@code departmentId, departmentName, parentId} ("0" at the top), {@code coId,
 * code, orderNum, status, modifyTime} and {@code mids} (JSON array of member ids).
 * <p>
 * Company contacts: the members of a company ({@link Store#members}) as EnterpriseContact rows, each
 * stamped with a modify time when its content changes (the incremental sync sends the newer ones);
 * the full download, the incremental sync, the department tree and unknown members' profiles.
 */
public class ContactArea implements Area {

	public static final String DEPARTMENT_TABLE = "department";
	/** Deleted departments (departmentId, status 0, modifyTime), for the incremental department sync. */
	static final String DEPARTMENT_DELETED = "department_deleted";
	/** Per company and member: the last contact content sent (hash) and its modify time. */
	static final String CONTACT_STAMP = "contact_stamp";
	/** Contact status of a member who left the company. */
	static final int CONTACT_LEFT = 2;

	private static long lastTime;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_ENTERPRISE_CONTACT"), this::contacts);
		server.on(StubServer.type("SYNC_CONTACT"), this::syncContacts);
		server.on(StubServer.type("CO_CONTACT_DEPARTMENT"), this::departments);
		server.on(StubServer.type("SYNC_DEPARTDATA"), this::syncDepartments);
		server.on(StubServer.type("GET_MEMBER_INFO"), this::memberInfo);
		server.on(StubServer.type("ADD_DEPARTMENT"), this::addDepartment);
		server.on(StubServer.type("MODIFY_DEPARTMENT"), this::renameDepartment);
		server.on(StubServer.type("DELETE_DEPAERT"), this::deleteDepartment);
		server.on(StubServer.type("ADD_DEPARTMENT_MEM"), this::addDepartmentMembers);
		server.on(StubServer.type("REMOVE_DEPARTMENT_MEM"), this::removeDepartmentMembers);
		server.on(StubServer.type("CONTACT_SET_ADMIN"), this::setRole);
		server.on(StubServer.type("REMOVE_CONTACT"), this::removeContacts);
		server.on(StubServer.type("GET_UNKNOWN_USER_INFO"), this::userInfo);
		server.on(StubServer.type("ALBUMAND_ATTENTION"), this::albumAndAttention);
		server.on(StubServer.type("GET_ENTERPRISE_MORE_INFO"), this::moreInfo);
		server.on(StubServer.type("GET_ENTERPRISE_NEW_CONTACT"), this::joinRequests);
		server.on(StubServer.type("HANDLE_ENTERPRISE_CONTACT_ACCEPT"), this::handleJoinRequest);
		server.on(StubServer.type("INVITE_ENTERPRISE_CONTACT"), this::invite);
		server.on(StubServer.type("GET_INVITE_URL"), this::inviteUrl);
		server.on(StubServer.type("ATTENTION_LIST"), this::attentions);
	}

	/** Follows (written by the feeds area's WEBO_ATTENTION): row mid + ":" + targetMid, fields mid, targetMid, time. */
	public static final String ATTENTION_TABLE = "attention";
	/** Join requests of a company: id, mid, joinReason, status (2 applying, 3 joined, 4 refused), refuseReason, gmtTime. */
	static final String JOIN_TABLE = "join_request";
	/** Invitations sent by email (CompanyArea's invite table): id = to = email, mid (who invited), time. */
	static final String INVITE_TABLE = CompanyArea.INVITE_TABLE;

	/** Error code of an action the sender's role does not allow. */
	public static final int ERR_NOT_ADMIN = -220;
	/** Error code of a missing or wrong value. */
	public static final int ERR_INPUT = -221;
	/** Error code of a record that is not there (any more). */
	public static final int ERR_NO_RECORD = -552;

	/** Whether the member is super admin or company admin (the roles the app shows admin actions to). */
	public static boolean isAdmin(Store store, String coId, String mid) {
		Store.Member m = store.member(coId, mid);
		return m != null && "1".equals(m.status) && (m.roleId == 3 || m.roleId == 4);
	}

	/** The company of the request, refused to a sender who is no admin there. */
	static String adminCoId(Req req) {
		String coId = req.coId();
		if (!isAdmin(req.store, coId, req.account().mid)) {
			throw new Reply.Failure(ERR_NOT_ADMIN, "只有管理员才能进行此操作");
		}
		return coId;
	}

	static String required(Req req, String key, String msg) {
		String v = req.str(key);
		if (v == null || v.trim().length() == 0) {
			throw new Reply.Failure(ERR_INPUT, msg);
		}
		return v.trim();
	}

	static List<String> mids(Req req) {
		List<String> list = new ArrayList<String>();
		String mids = req.str("mids");
		if (mids != null) {
			for (String mid : mids.split(",")) {
				if (mid.trim().length() > 0) {
					list.add(mid.trim());
				}
			}
		}
		return list;
	}

	/** The server clock, never the same value twice (modify times order the syncs). */
	static synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	static long longParam(Req req, String key) {
		String v = req.str(key);
		try {
			return v == null || v.length() == 0 ? 0 : Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The rows of one page (page from 1, size rows) of a list, as the paged downloads ask. */
	static Reply page(Req req, List<JSONObject> rows) {
		int size = req.size(rows.size() == 0 ? 1 : rows.size());
		Integer page = req.integer("page");
		int from = page == null || page < 1 ? 0 : (page - 1) * size;
		List<JSONObject> out = from >= rows.size() ? new ArrayList<JSONObject>()
				: rows.subList(from, Math.min(rows.size(), from + size));
		return Reply.list(new ArrayList<JSONObject>(out), rows.size());
	}

	// ---- names ----

	/** Pinyin of a name (first reading of each character, lower case), as the app sorts and indexes by. */
	static String pinyin(String name) {
		if (name == null) {
			return null;
		}
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] r = null;
			try {
				r = PinyinHelper.toHanyuPinyinStringArray(c, f);
			} catch (Exception e) {
				r = null;
			}
			sb.append(r != null && r.length > 0 ? r[0] : String.valueOf(c).toLowerCase());
		}
		return sb.toString();
	}

	/** The profile fields every person row shares (SelData: mName, mLogo, mNo, mobile, email, pinyin). */
	static void person(JSONObject o, Store.Account a) {
		o.put("mName", a.mName);
		o.put("mLogo", a.mLogo);
		o.put("mNo", a.mNo);
		o.put("mobile", a.loginNo);
		o.put("email", a.email);
		o.put("pinyin", pinyin(a.mName));
	}

	// ---- departments ----

	public static Map<String, JSONObject> departmentTable(Store store, String coId) {
		return store.table(coId, DEPARTMENT_TABLE);
	}

	/** The department whose member list holds the member, or null. */
	static JSONObject departmentOf(Store store, String coId, String mid) {
		for (JSONObject d : departmentTable(store, coId).values()) {
			JSONArray mids = d.getJSONArray("mids");
			if (mids != null && mids.contains(mid)) {
				return d;
			}
		}
		return null;
	}

	/** A department as DepartmentData reads it (without the member list). */
	static JSONObject departmentData(JSONObject d) {
		JSONObject o = new JSONObject(true);
		o.putAll(d);
		o.remove("mids");
		o.put("gCoId", d.getString("coId"));
		return o;
	}

	Reply departments(Req req) {
		String coId = req.coId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : departmentTable(req.store, coId).values()) {
			rows.add(departmentData(d));
		}
		return page(req, rows);
	}

	static JSONObject department(Req req, String coId) {
		JSONObject d = departmentTable(req.store, coId).get(req.str("departmentId"));
		if (d == null) {
			throw new Reply.Failure(ERR_NO_RECORD, "该部门不存在");
		}
		return d;
	}

	/** Moves the company's members out of every department and, with d, into d (one department each). */
	static void moveMembers(Store store, String coId, List<String> mids, JSONObject d) {
		for (JSONObject other : departmentTable(store, coId).values()) {
			JSONArray list = new JSONArray();
			if (other.getJSONArray("mids") != null) {
				list.addAll(other.getJSONArray("mids"));
			}
			list.removeAll(mids);
			if (other == d) {
				for (String mid : mids) {
					if (store.isMember(coId, mid)) {
						list.add(mid);
					}
				}
			}
			other.put("mids", list);
		}
	}

	/** A new department (departmentName, parentId for a sub-department, mids its first members). */
	Reply addDepartment(Req req) {
		String coId = adminCoId(req);
		String name = required(req, "departmentName", "请输入部门名称");
		String parentId = req.str("parentId");
		String code = "";
		if (parentId != null && parentId.length() > 0 && !"0".equals(parentId)) {
			JSONObject parent = departmentTable(req.store, coId).get(parentId);
			if (parent == null) {
				return Reply.error(ERR_NO_RECORD, "上级部门不存在");
			}
			code = parent.getString("code");
		} else {
			parentId = "0";
		}
		JSONObject d = new JSONObject(true);
		String id = req.store.newId();
		d.put("departmentId", id);
		d.put("departmentName", name);
		d.put("parentId", parentId);
		d.put("coId", coId);
		d.put("code", code + id + ".");
		d.put("orderNum", departmentTable(req.store, coId).size() + 1);
		d.put("status", 1);
		d.put("modifyTime", now());
		d.put("mids", new JSONArray());
		departmentTable(req.store, coId).put(id, d);
		moveMembers(req.store, coId, mids(req), d);
		return Reply.ok(departmentData(d));
	}

	Reply renameDepartment(Req req) {
		String coId = adminCoId(req);
		JSONObject d = department(req, coId);
		d.put("departmentName", required(req, "departmentName", "部门名称不能为空"));
		d.put("modifyTime", now());
		return Reply.ok(departmentData(d));
	}

	/** Deletes a department without sub-departments; its members are left without one. */
	Reply deleteDepartment(Req req) {
		String coId = adminCoId(req);
		JSONObject d = department(req, coId);
		String id = d.getString("departmentId");
		for (JSONObject other : departmentTable(req.store, coId).values()) {
			if (id.equals(other.getString("parentId"))) {
				return Reply.error(ERR_INPUT, "请先删除该部门的下级部门");
			}
		}
		departmentTable(req.store, coId).remove(id);
		JSONObject gone = departmentData(d);
		gone.put("status", 0);
		gone.put("modifyTime", now());
		req.store.table(coId, DEPARTMENT_DELETED).put(id, gone);
		return Reply.ok();
	}

	/** Puts the members (mids) into the department (departmentId), out of any other. */
	Reply addDepartmentMembers(Req req) {
		String coId = adminCoId(req);
		moveMembers(req.store, coId, mids(req), department(req, coId));
		return Reply.ok();
	}

	/** Takes the members (mids) out of their department. */
	Reply removeDepartmentMembers(Req req) {
		String coId = adminCoId(req);
		moveMembers(req.store, coId, mids(req), null);
		return Reply.ok();
	}

	/** Departments changed or deleted after modifyTime. */
	Reply syncDepartments(Req req) {
		String coId = req.coId();
		long since = longParam(req, "modifyTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> all = new ArrayList<JSONObject>(departmentTable(req.store, coId).values());
		all.addAll(req.store.table(coId, DEPARTMENT_DELETED).values());
		for (JSONObject d : all) {
			if (d.getLongValue("modifyTime") > since) {
				rows.add(departmentData(d));
			}
		}
		return Reply.list(rows, rows.size());
	}

	// ---- company contacts ----

	/** A member of a company as EnterpriseContact (contact_id mid|coId), without its modify time. */
	static JSONObject contact(Store store, String coId, Store.Member m) {
		Store.Account a = store.account(m.mid);
		JSONObject o = new JSONObject(true);
		o.put("contact_id", m.mid + "|" + coId);
		o.put("mid", m.mid);
		o.put("coId", coId);
		o.put("gCoId", coId);
		if (a != null) {
			person(o, a);
			o.put("name", a.mName);
			o.put("avatar", a.mLogo);
		}
		o.put("role_id", m.roleId);
		o.put("status", "1".equals(m.status) ? 1 : CONTACT_LEFT);
		JSONObject d = departmentOf(store, coId, m.mid);
		if (d != null) {
			o.put("department_id", d.getString("departmentId"));
			o.put("department_name", d.getString("departmentName"));
			o.put("code", d.getString("code"));
		}
		return o;
	}

	/**
	 * The contacts of a company, each with its modify time: a contact whose content differs from the
	 * last one stamped gets the server time now; a stamped member who left the company comes back as
	 * left (status 2).
	 */
	static List<JSONObject> stampedContacts(Store store, String coId) {
		Map<String, JSONObject> stamps = store.table(coId, CONTACT_STAMP);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<String> present = new ArrayList<String>();
		for (Store.Member m : store.members(coId)) {
			if (!"1".equals(m.status)) {
				continue;
			}
			present.add(m.mid);
			rows.add(stamp(stamps, m.mid, contact(store, coId, m), "modify_time"));
		}
		for (JSONObject s : new ArrayList<JSONObject>(stamps.values())) {
			if (!present.contains(s.getString("id"))) {
				JSONObject left = s.getJSONObject("content");
				if (left.getIntValue("status") != CONTACT_LEFT) {
					left = (JSONObject) left.clone();
					left.put("status", CONTACT_LEFT);
				}
				rows.add(stamp(stamps, s.getString("id"), left, "modify_time"));
			}
		}
		return rows;
	}

	/**
	 * Stamps a row with its modify time (under timeKey): kept while its content is the one stamped
	 * last, the server time now when it changed.
	 */
	static JSONObject stamp(Map<String, JSONObject> stamps, String id, JSONObject content, String timeKey) {
		JSONObject s = stamps.get(id);
		if (s == null || !content.equals(s.getJSONObject("content"))) {
			s = new JSONObject(true);
			s.put("id", id);
			s.put("content", content);
			s.put("time", now());
			stamps.put(id, s);
		}
		JSONObject o = (JSONObject) content.clone();
		o.put(timeKey, s.getLongValue("time"));
		return o;
	}

	/** The full download of one company's contacts (page, size). */
	Reply contacts(Req req) {
		String coId = req.coId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : stampedContacts(req.store, coId)) {
			if (c.getIntValue("status") == 1) {
				rows.add(c);
			}
		}
		return page(req, rows);
	}

	/** Contacts changed after modifyTime, of the company given (mCoId) or of all the sender's companies. */
	Reply syncContacts(Req req) {
		Store.Account a = req.account();
		List<String> coIds = new ArrayList<String>();
		if (req.str("mCoId") != null) {
			coIds.add(req.coId());
		} else {
			for (Store.Member m : req.store.memberships(a.mid)) {
				if ("1".equals(m.status)) {
					coIds.add(m.coId);
				}
			}
		}
		long since = longParam(req, "modifyTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String coId : coIds) {
			for (JSONObject c : stampedContacts(req.store, coId)) {
				if (c.getLongValue("modify_time") > since) {
					rows.add(c);
				}
			}
		}
		return Reply.list(rows, rows.size());
	}

	// ---- a colleague ----

	/** The sender's role on another member (mids, status 4 department admin, 5 employee, 6 company admin). */
	Reply setRole(Req req) {
		String coId = req.coId();
		Store.Member me = req.store.member(coId, req.account().mid);
		int status = req.integer("status") == null ? 0 : req.integer("status");
		int role = status == 4 ? 2 : status == 5 ? 1 : status == 6 ? 4 : 0;
		if (role == 0) {
			return Reply.error(ERR_INPUT, "操作类型错误");
		}
		for (String mid : mids(req)) {
			Store.Member m = req.store.member(coId, mid);
			if (m == null || !"1".equals(m.status)) {
				return Reply.error(ERR_NO_RECORD, "该同事不在本企业");
			}
			boolean admin = me.roleId == 3 || me.roleId == 4;
			boolean deptAdmin = me.roleId == 2 && role != 4 && (m.roleId == 1 || m.roleId == 2);
			if (m.roleId == 3 || mid.equals(me.mid) || !(admin || deptAdmin)) {
				return Reply.error(ERR_NOT_ADMIN, "没有权限设置该同事");
			}
		}
		for (String mid : mids(req)) {
			req.store.member(coId, mid).roleId = role;
		}
		return Reply.ok();
	}

	/** Takes members (mids) out of the company: admins only, never the super admin or oneself. */
	Reply removeContacts(Req req) {
		String coId = adminCoId(req);
		List<String> mids = mids(req);
		for (String mid : mids) {
			Store.Member m = req.store.member(coId, mid);
			if (m == null || m.roleId == 3 || mid.equals(req.account().mid)) {
				return Reply.error(ERR_NOT_ADMIN, "不能移出该同事");
			}
		}
		moveMembers(req.store, coId, mids, null);
		for (String mid : mids) {
			req.store.leave(coId, mid);
			Store.Account a = req.store.account(mid);
			if (a != null && coId.equals(a.coId)) {
				a.coId = null;
			}
		}
		return Reply.ok();
	}

	/** A member's own profile (oid) as UserInfoData. */
	Reply userInfo(Req req) {
		req.account();
		Store.Account a = req.store.account(req.str("oid"));
		if (a == null) {
			return Reply.error(ERR_NO_RECORD, "该用户不存在");
		}
		JSONObject o = memberData(a);
		o.remove("fmid");
		o.put("coId", a.coId);
		return Reply.ok(o);
	}

	/** Whether the sender follows the member in the company: 1 following, 2 not. */
	static int attentStatus(Store store, String coId, String mid, String targetMid) {
		return store.table(coId, ATTENTION_TABLE).containsKey(mid + ":" + targetMid) ? 1 : 2;
	}

	/** A colleague (memberId) with the sender's follow state and the sender's tags on him in that company. */
	Reply albumAndAttention(Req req) {
		String coId = req.coId();
		Store.Account me = req.account();
		String mid = req.str("memberId");
		Store.Member m = req.store.member(coId, mid);
		if (m == null) {
			return Reply.error(ERR_NO_RECORD, "该同事不在本企业");
		}
		JSONObject o = contact(req.store, coId, m);
		o.put("modify_time", stampedModifyTime(req.store, coId, mid));
		o.put("attentStatus", attentStatus(req.store, coId, me.mid, mid));
		String tags = FriendArea.tagsOf(req.store, me.mid, coId, mid);
		if (tags != null) {
			o.put("tag", tags);
		}
		return Reply.ok(o);
	}

	static Long stampedModifyTime(Store store, String coId, String mid) {
		for (JSONObject c : stampedContacts(store, coId)) {
			if (mid.equals(c.getString("mid"))) {
				return c.getLong("modify_time");
			}
		}
		return null;
	}

	/** A colleague's details in the company (emid) as EnterpriseInfo. */
	Reply moreInfo(Req req) {
		String coId = req.coId();
		Store.Member m = req.store.member(coId, req.str("emid"));
		Store.Account a = m == null ? null : req.store.account(m.mid);
		if (a == null) {
			return Reply.error(ERR_NO_RECORD, "该同事不在本企业");
		}
		JSONObject o = new JSONObject(true);
		o.put("name", a.mName);
		o.put("mobile", a.loginNo);
		o.put("email", a.email);
		JSONObject d = departmentOf(req.store, coId, m.mid);
		if (d != null) {
			o.put("department_name", d.getString("departmentName"));
		}
		return Reply.ok(o);
	}

	// ---- joining ----

	/** The join requests of the company (newest first) as ContactReason; applicants without one get one. */
	Reply joinRequests(Req req) {
		String coId = req.coId();
		Map<String, JSONObject> rows = req.store.table(coId, JOIN_TABLE);
		for (Store.Member m : req.store.members(coId)) {
			boolean known = false;
			for (JSONObject r : rows.values()) {
				known |= m.mid.equals(r.getString("mid")) && r.getIntValue("status") == 2;
			}
			if ("2".equals(m.status) && !known) {
				JSONObject r = new JSONObject(true);
				r.put("id", req.store.newId());
				r.put("mid", m.mid);
				r.put("joinReason", m.reason);
				r.put("status", 2);
				r.put("gmtTime", now());
				rows.put(r.getString("id"), r);
			}
		}
		Store.Company c = req.store.company(coId);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows.values()) {
			Store.Account a = req.store.account(r.getString("mid"));
			JSONObject o = new JSONObject(true);
			o.putAll(r);
			o.put("coId", coId);
			o.put("coName", c.coName);
			if (a != null) {
				person(o, a);
			}
			list.add(0, o);
		}
		return Reply.list(list, list.size());
	}

	/** An admin accepts (optype 1) or refuses (2, refuseReason) a join request (id). */
	Reply handleJoinRequest(Req req) {
		String coId = adminCoId(req);
		JSONObject r = req.store.table(coId, JOIN_TABLE).get(req.str("id"));
		if (r == null) {
			return Reply.error(ERR_NO_RECORD, "该申请不存在");
		}
		Store.Member m = req.store.member(coId, r.getString("mid"));
		if (r.getIntValue("status") == 3 || (m != null && "1".equals(m.status))) {
			return Reply.error(-923, "该申请已通过");
		}
		if (r.getIntValue("status") == 4) {
			return Reply.error(-924, "该申请已拒绝");
		}
		if (m == null) {
			return Reply.error(-925, "该申请已取消");
		}
		if ("2".equals(req.str("optype"))) {
			r.put("status", 4);
			r.put("refuseReason", req.str("refuseReason"));
			req.store.leave(coId, m.mid);
		} else {
			r.put("status", 3);
			m.status = "1";
			Store.Account a = req.store.account(m.mid);
			if (a != null && a.coId == null) {
				a.coId = coId;
			}
			// the applicant's phone learns it (a push of his new company contact)
			TalkArea.push(req.store, null, m.mid, TalkArea.pushType("JOIN_COMPANY_CHECK"),
					contact(req.store, coId, m).toJSONString(),
					TalkArea.warn(coId, 1, "你已加入" + req.store.company(coId).coName, 1), null);
		}
		r.put("gmtTime", now());
		return Reply.ok();
	}

	/** Invitations to the company by email (inList, comma separated). */
	Reply invite(Req req) {
		String coId = req.coId();
		String list = required(req, "inList", "请输入邮箱");
		for (String email : list.split(",")) {
			JSONObject r = new JSONObject(true);
			r.put("id", email.trim());
			r.put("to", email.trim());
			r.put("email", email.trim());
			r.put("mid", req.account().mid);
			r.put("time", now());
			req.store.table(coId, INVITE_TABLE).put(r.getString("id"), r);
		}
		return Reply.ok();
	}

	/** The sender's invitation link to the company (one code per member and company). */
	Reply inviteUrl(Req req) {
		String coId = req.coId();
		String mid = req.account().mid;
		Map<String, JSONObject> codes = req.store.table(coId, "invite_code");
		JSONObject code = codes.get(mid);
		if (code == null) {
			code = new JSONObject(true);
			code.put("mid", mid);
			code.put("code", Store.md5(coId + ":" + mid + ":" + req.store.newId()).substring(0, 8));
			codes.put(mid, code);
		}
		JSONObject o = new JSONObject(true);
		o.put("inviteUrl", "/wq/invite?code=" + code.getString("code"));
		return Reply.ok(o);
	}

	/** The members the sender follows in the company, newest first, 15 a page after nextId. */
	Reply attentions(Req req) {
		String coId = req.coId();
		String mid = req.account().mid;
		List<JSONObject> follows = new ArrayList<JSONObject>();
		for (JSONObject a : req.store.table(coId, ATTENTION_TABLE).values()) {
			if (mid.equals(a.getString("mid"))) {
				follows.add(a);
			}
		}
		follows.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
		long after = longParam(req, "nextId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < follows.size() && rows.size() < req.size(15); i++) {
			if (i + 1 > after) {
				JSONObject o = new JSONObject(true);
				o.put("attentId", i + 1);
				o.put("attentMid", follows.get(i).getString("targetMid"));
				o.put("contact_id", follows.get(i).getString("targetMid") + "|" + coId);
				rows.add(o);
			}
		}
		return Reply.list(rows, follows.size());
	}

	// ---- people ----

	/** A person as MemberData reads it (mid, fmid, profile, sex, sign). */
	static JSONObject memberData(Store.Account a) {
		JSONObject o = new JSONObject(true);
		o.put("fmid", a.mid);
		o.put("mid", a.mid);
		person(o, a);
		return o;
	}

	/** Profiles of the members named in mids (comma separated). */
	Reply memberInfo(Req req) {
		req.account();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String mids = req.str("mids");
		if (mids != null) {
			for (String mid : mids.split(",")) {
				Store.Account a = req.store.account(mid.trim());
				if (a != null) {
					rows.add(memberData(a));
				}
			}
		}
		return Reply.list(rows, rows.size());
	}
}
