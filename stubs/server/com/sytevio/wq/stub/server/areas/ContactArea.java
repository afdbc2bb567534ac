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
