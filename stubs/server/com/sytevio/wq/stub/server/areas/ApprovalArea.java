package com.sytevio.wq.stub.server.areas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
 * Approvals: general (aType 1), reimbursement (2, with its detail rows) and punch exception (3).
 * <p>
 * A row of {@link #TABLE} holds the approval as the applicant sent it: the approvers in order
 * (lMans: mid, dStatus, content, date) and the people informed (lNMans: mids). The approvers decide
 * one after another: the current one has dStatus 1 (A_DOING), those after him 0 (not reached), and
 * a decision is 2 (A_PASS) or 3 (A_NOTPASS). The approval itself (aStatus) is 11 while running, 12
 * when the last approver passed, 13 when one rejected, 14 when the applicant withdrew it. Only the
 * current approver may pass or reject, only the applicant may withdraw or nudge.
 * <p>
 * Each member sees a row as his own: mType 1 (applicant), 2 (approver) or 3 (informed) and dStatus
 * his own decision. Lists are ordered aStatus, dStatus, newest first, and page by that order from
 * the row named by prevId/nextId (with its aStatus/dStatus as the caller sends them).
 * <p>
 * The reimbursement fields (APPROVAL_INFO_LIST: which are switched on) and their choices
 * (APPROVAL_INFO_SETTING_LIST, by dictKey) are the company's configuration, kept in the store and
 * changed by the super admin. Default approvers (APPROVAL_DEFAULT_MEM_ALL) are those the member
 * chose for his last approval of the type.
 */
public class ApprovalArea implements Area {

	public static final String TABLE = "approval";
	public static final String REPLY_TABLE = "approval_reply";
	public static final String SHADE_TABLE = "approval_shade";
	public static final String DEFAULT_TABLE = "approval_default";
	public static final String INFO_TABLE = "approval_info";
	public static final String DICT_TABLE = "approval_dict";

	static final int A_DOING = 1, A_PASS = 2, A_NOTPASS = 3;
	static final int P_WAITRES = 11, P_ALLPASS = 12, P_FAILPASS = 13, P_BACK = 14;
	static final int T_APPROVAL = 1, T_REIMBURSE = 2, T_PUNCH = 3;

	/** An approval that does not exist (any more); the detail screen shows it on an error page. */
	public static final int ERR_NO_APPROVAL = -93131;
	public static final int ERR_DENIED = -93132;
	public static final int ERR_INPUT = -93133;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("APPROVAL_ADD"), req -> add(req, T_APPROVAL));
		server.on(StubServer.type("APPROVAL_ADD_MORE"), req -> add(req, T_REIMBURSE));
		server.on(StubServer.type("APPROVAL_PUNCH_REASON"), req -> add(req, T_PUNCH));
		server.on(StubServer.type("APPROVAL_LIST"), this::list);
		server.on(StubServer.type("APPROVAL_PRE_LIST"), this::preList);
		server.on(StubServer.type("APPROVAL_DETAIL"), this::detail);
		server.on(StubServer.type("MINI_APPROVAL_DETAIL"), this::detail);
		server.on(StubServer.type("APPROVAL_DEAL"), this::deal);
		server.on(StubServer.type("APPROVAL_SHADE"), this::shade);
		server.on(StubServer.type("APPROVAL_MAN_UPDATE"), this::manUpdate);
		server.on(StubServer.type("APPROVAL_DEFAULT_MEM_ALL"), this::defaultMen);
		server.on(StubServer.type("APPROVAL_REPLY"), this::reply);
		server.on(StubServer.type("APPROVAL_REPLY_LIST"), this::replyList);
		server.on(StubServer.type("APPROVAL_REPLY_DELETE"), this::replyDelete);
		server.on(StubServer.type("APPROVAL_INFO_LIST"), this::infoList);
		server.on(StubServer.type("APPROVAL_INFO_SETTING_LIST"), this::dictList);
		server.on(StubServer.type("APPROVAL_INFO_SETTING_SWITCH"), this::infoSwitch);
		server.on(StubServer.type("APPROVAL_INFO_SETTING_UPDATE"), this::dictUpdate);
	}

	// ---- starting an approval ----

	/** title, content, fiIds, lMans and lNMans (mids, comma separated), aType; info (reimbursement); reason, duration, aTypes, rDate (punch). */
	Reply add(Req req, int aType) {
		String coId = req.coId();
		Store.Account me = req.account();
		String title = trim(req.str("title"));
		if (aType == T_PUNCH && title.isEmpty()) {
			title = me.mName + "考勤异常申请";
		}
		if (title.isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入标题");
		}
		JSONArray lMans = approvers(req, coId, me.mid, null);
		String aId = req.store.newId();
		JSONObject row = new JSONObject(true);
		row.put("aId", aId);
		row.put("aNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + aId);
		row.put("title", title);
		row.put("content", trim(req.str("content")));
		row.put("bDate", System.currentTimeMillis());
		row.put("aType", aType);
		row.put("aStatus", P_WAITRES);
		row.put("cId", me.mid);
		row.put("gCoId", coId);
		row.put("lMans", lMans);
		next(row);
		row.put("lNMans", informed(req, coId));
		row.put("files", files(req));
		if (aType == T_REIMBURSE) {
			reimbursement(req, coId, row);
		} else if (aType == T_PUNCH) {
			if (trim(req.str("reason")).isEmpty()) {
				return Reply.error(ERR_INPUT, "请选择事由");
			}
			row.put("reason", req.str("reason"));
			row.put("duration", req.str("duration"));
			row.put("aTypes", req.str("aTypes"));
			row.put("rDate", req.str("rDate"));
		}
		req.store.table(coId, TABLE).put(aId, row);
		JSONObject def = new JSONObject(true);
		def.put("approvalMans", mids(lMans));
		def.put("approvalNotifyMans", row.getJSONArray("lNMans"));
		req.store.table(coId, DEFAULT_TABLE).put(me.mid + "|" + aType, def);
		return Reply.ok(view(row, me.mid));
	}

	/** The approvers named in lMans, in order, the first of them current; members of the company only. */
	private JSONArray approvers(Req req, String coId, String applicant, JSONArray old) {
		List<String> mids = split(req.str("lMans"));
		if (mids.isEmpty()) {
			throw new Reply.Failure(ERR_INPUT, "请选择审批人");
		}
		JSONArray list = new JSONArray();
		for (String mid : mids) {
			if (!req.store.isMember(coId, mid)) {
				throw new Reply.Failure(ERR_INPUT, "审批人不是本企业成员");
			}
			if (mid.equals(applicant)) {
				throw new Reply.Failure(ERR_INPUT, "不能选择自己为审批人");
			}
			JSONObject man = old == null ? null : man(old, mid);
			if (man == null || man.getIntValue("dStatus") == A_DOING) {
				man = new JSONObject(true);
				man.put("mid", mid);
				man.put("dStatus", 0);
			}
			list.add(man);
		}
		return list;
	}

	private JSONArray informed(Req req, String coId) {
		JSONArray list = new JSONArray();
		for (String mid : split(req.str("lNMans"))) {
			if (!req.store.isMember(coId, mid)) {
				throw new Reply.Failure(ERR_INPUT, "知会人不是本企业成员");
			}
			list.add(mid);
		}
		return list;
	}

	/** The uploaded files named by fiIds, as attachments. */
	private JSONArray files(Req req) {
		JSONArray list = new JSONArray();
		for (String id : split(req.params.getString("fiIds"))) {
			Store.StoredFile f = req.store.file(id);
			if (f != null) {
				JSONObject o = new JSONObject(true);
				o.put("id", f.id);
				o.put("url", f.url());
				o.put("name", f.name);
				o.put("fileSize", String.valueOf(f.bytes.length));
				list.add(o);
			}
		}
		return list;
	}

	/** The detail rows of a reimbursement (info) with the names of their choices, and their sum. */
	private void reimbursement(Req req, String coId, JSONObject row) {
		JSONArray info = req.str("info") == null ? null : JSON.parseArray(req.str("info"));
		if (info == null || info.isEmpty()) {
			throw new Reply.Failure(ERR_INPUT, "报销审批至少含有一项明细！");
		}
		Map<String, JSONObject> dict = dict(req, coId);
		JSONArray details = new JSONArray();
		double sum = 0;
		for (Object o : info) {
			JSONObject in = (JSONObject) o;
			double money;
			try {
				money = Double.parseDouble(in.getString("money"));
			} catch (Exception e) {
				throw new Reply.Failure(ERR_INPUT, "报销金额出错");
			}
			sum += money;
			JSONObject d = new JSONObject(true);
			d.put("detailId", req.store.newId());
			d.put("money", in.getString("money"));
			d.put("happenDate", in.getString("happenDate"));
			d.put("costId", in.getString("costId"));
			d.put("costValue", dictName(dict, in.getString("costId")));
			d.put("paymentMethodId", in.getString("paymentMethodId"));
			d.put("paymentMethodValue", dictName(dict, in.getString("paymentMethodId")));
			d.put("paymentTypeId", in.getString("paymentTypeId"));
			d.put("paymentTypeValue", dictName(dict, in.getString("paymentTypeId")));
			d.put("source", in.getString("source"));
			d.put("sourceValue", in.getString("source"));
			d.put("opposite", in.getString("opposite"));
			d.put("oppositeValue", in.getString("opposite"));
			d.put("content", in.getString("content"));
			details.add(d);
		}
		row.put("detailList", details);
		row.put("amount", String.format("%.2f元", sum));
	}

	// ---- lists and detail ----

	/** mType 1 mine, 2 to approve (reached me), 3 informed; none with keyword: a search of all mine. */
	Reply list(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		Integer mType = req.integer("mType");
		String keyword = trim(req.str("keyword"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : req.store.table(coId, TABLE).values()) {
			JSONObject v = view(row, me);
			int role = v.getIntValue("mType");
			if (role == 0 || (mType != null && mType != role)) {
				continue;
			}
			if (role == 2 && v.getIntValue("dStatus") == 0) {
				continue;
			}
			if (!keyword.isEmpty() && !(v.getString("title") + " " + v.getString("content") + " " + v.getString("aNo"))
					.contains(keyword)) {
				continue;
			}
			rows.add(v);
		}
		Collections.sort(rows, ORDER);
		return Reply.list(page(req, rows), rows.size());
	}

	private static final Comparator<JSONObject> ORDER = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			int c = Integer.compare(a.getIntValue("aStatus"), b.getIntValue("aStatus"));
			if (c == 0) {
				c = Integer.compare(a.getIntValue("dStatus"), b.getIntValue("dStatus"));
			}
			return c != 0 ? c : Long.compare(b.getLongValue("aId"), a.getLongValue("aId"));
		}
	};

	/** size rows after nextId, or the rows before prevId nearest first; the first page without either. */
	private List<JSONObject> page(Req req, List<JSONObject> rows) {
		int size = req.size(15);
		String prevId = req.str("prevId");
		String nextId = req.str("nextId");
		String at = notEmpty(nextId) ? nextId : notEmpty(prevId) ? prevId : null;
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (at == null) {
			out.addAll(rows.subList(0, Math.min(size, rows.size())));
			return out;
		}
		JSONObject cursor = new JSONObject();
		cursor.put("aId", at);
		cursor.put("aStatus", req.integer("aStatus"));
		cursor.put("dStatus", req.integer("dStatus"));
		for (JSONObject row : rows) {
			if (at.equals(row.getString("aId"))) {
				cursor.putIfAbsent("aStatus", row.getInteger("aStatus"));
				cursor.putIfAbsent("dStatus", row.getInteger("dStatus"));
			}
		}
		if (cursor.get("aStatus") == null) {
			cursor.put("aStatus", 0);
		}
		if (cursor.get("dStatus") == null) {
			cursor.put("dStatus", 0);
		}
		if (notEmpty(nextId)) {
			for (JSONObject row : rows) {
				if (ORDER.compare(row, cursor) > 0 && out.size() < size) {
					out.add(row);
				}
			}
		} else {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (ORDER.compare(rows.get(i), cursor) < 0 && out.size() < size) {
					out.add(rows.get(i));
				}
			}
		}
		return out;
	}

	/** The member's own approvals, newest first, one a title, as templates of a new one. */
	Reply preList(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Set<String> titles = new LinkedHashSet<String>();
		List<JSONObject> all = new ArrayList<JSONObject>(req.store.table(coId, TABLE).values());
		Collections.reverse(all);
		for (JSONObject row : all) {
			if (me.equals(row.getString("cId")) && row.getIntValue("aType") != T_PUNCH
					&& titles.add(row.getIntValue("aType") + "|" + row.getString("title")) && rows.size() < req.size(20)) {
				rows.add(view(row, me));
			}
		}
		return Reply.list(rows, rows.size());
	}

	Reply detail(Req req) {
		return Reply.ok(view(find(req), req.account().mid));
	}

	/** The approval aId, which the member must take part in. */
	private JSONObject find(Req req) {
		String coId = req.coId();
		JSONObject row = req.store.table(coId, TABLE).get(req.str("aId"));
		if (row == null) {
			throw new Reply.Failure(ERR_NO_APPROVAL, "该审批已被删除");
		}
		if (role(row, req.account().mid) == 0) {
			throw new Reply.Failure(ERR_NO_APPROVAL, "你不是该审批的相关人员");
		}
		return row;
	}

	/** The part the member plays: 1 applicant, 2 approver, 3 informed, 0 none. */
	private static int role(JSONObject row, String mid) {
		if (mid.equals(row.getString("cId"))) {
			return 1;
		}
		if (man(row.getJSONArray("lMans"), mid) != null) {
			return 2;
		}
		return row.getJSONArray("lNMans").contains(mid) ? 3 : 0;
	}

	private static JSONObject man(JSONArray lMans, String mid) {
		for (Object o : lMans) {
			if (mid.equals(((JSONObject) o).getString("mid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The row as the member sees it (ApprovalData): his part, his decision, lists as JSON text. */
	private static JSONObject view(JSONObject row, String mid) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "aId", "aNo", "title", "content", "bDate", "aType", "aStatus", "cId", "gCoId",
				"amount", "realAmount" }) {
			v.put(k, row.get(k));
		}
		JSONArray lMans = new JSONArray();
		for (Object o : row.getJSONArray("lMans")) {
			JSONObject m = new JSONObject(true);
			m.putAll((JSONObject) o);
			m.put("aId", row.getString("aId"));
			lMans.add(m);
		}
		v.put("lMans", lMans.toJSONString());
		v.put("lNMans", row.getJSONArray("lNMans").toJSONString());
		if (!row.getJSONArray("files").isEmpty()) {
			v.put("files", row.getJSONArray("files").toJSONString());
		}
		if (row.containsKey("detailList")) {
			v.put("detailList", row.getJSONArray("detailList").toJSONString());
		}
		if (row.getIntValue("aType") == T_PUNCH) {
			JSONObject att = new JSONObject(true);
			att.put("aId", row.getIntValue("aId"));
			att.put("rid", row.getIntValue("aId"));
			att.put("reason", row.getInteger("reason"));
			att.put("duration", notEmpty(row.getString("duration")) ? row.getFloat("duration") : null);
			att.put("aStatus", row.getInteger("aStatus"));
			att.put("lastMid", row.getString("lastMid"));
			v.put("attendance", att.toJSONString());
			JSONArray slots = new JSONArray();
			for (String slot : split(row.getString("aTypes"))) {
				JSONObject s = new JSONObject(true);
				s.put("recordDate", row.getLong("rDate"));
				s.put("attendType", Integer.valueOf(slot));
				slots.add(s);
			}
			v.put("attendanceList", slots.toJSONString());
		}
		int role = role(row, mid);
		v.put("mType", role);
		JSONObject own = man(row.getJSONArray("lMans"), mid);
		v.put("dStatus", own == null ? 0 : own.getIntValue("dStatus"));
		return v;
	}

	// ---- deciding ----

	/** aStatus 2 pass or 3 reject (the current approver, with content), 14 withdraw (the applicant). */
	Reply deal(Req req) {
		JSONObject row = find(req);
		String me = req.account().mid;
		int action = req.params.getIntValue("aStatus");
		if (row.getIntValue("aStatus") != P_WAITRES) {
			return Reply.error(ERR_DENIED, "该审批已结束");
		}
		if (action == P_BACK) {
			if (!me.equals(row.getString("cId"))) {
				return Reply.error(ERR_DENIED, "只有发起人可以撤回审批");
			}
			row.put("aStatus", P_BACK);
			return Reply.ok(view(row, me));
		}
		if (action != A_PASS && action != A_NOTPASS) {
			return Reply.error(ERR_INPUT, "未知的审批操作");
		}
		JSONObject man = man(row.getJSONArray("lMans"), me);
		if (man == null || man.getIntValue("dStatus") != A_DOING) {
			return Reply.error(ERR_DENIED, "你不是当前审批人");
		}
		man.put("dStatus", action);
		man.put("date", System.currentTimeMillis());
		if (notEmpty(req.str("content"))) {
			man.put("content", req.str("content"));
		}
		row.put("lastMid", me);
		if (action == A_NOTPASS) {
			row.put("aStatus", P_FAILPASS);
		} else {
			next(row);
		}
		return Reply.ok(view(row, me));
	}

	/** Makes the first approver without a decision the current one; with none left, the approval passed. */
	private static void next(JSONObject row) {
		boolean current = false;
		for (Object o : row.getJSONArray("lMans")) {
			JSONObject m = (JSONObject) o;
			if (m.getIntValue("dStatus") == A_DOING || m.getIntValue("dStatus") == 0) {
				m.put("dStatus", current ? 0 : A_DOING);
				current = true;
			}
		}
		if (!current) {
			row.put("aStatus", P_ALLPASS);
		}
	}

	/** The applicant nudges the current approver (memberId). */
	Reply shade(Req req) {
		JSONObject row = find(req);
		String me = req.account().mid;
		if (!me.equals(row.getString("cId"))) {
			return Reply.error(ERR_DENIED, "只有发起人可以催办");
		}
		JSONObject man = man(row.getJSONArray("lMans"), String.valueOf(req.str("memberId")));
		if (row.getIntValue("aStatus") != P_WAITRES || man == null || man.getIntValue("dStatus") != A_DOING) {
			return Reply.error(ERR_DENIED, "该审批人当前无需审批");
		}
		JSONObject shade = new JSONObject(true);
		shade.put("id", req.store.newId());
		shade.put("aId", row.getString("aId"));
		shade.put("from", me);
		shade.put("to", man.getString("mid"));
		shade.put("time", System.currentTimeMillis());
		req.store.table(row.getString("gCoId"), SHADE_TABLE).put(shade.getString("id"), shade);
		return Reply.ok();
	}

	/**
	 * New approvers (lMans) and people informed (lNMans) of a running approval; realamount of a
	 * reimbursement. Its people and the company's admins may change it.
	 */
	Reply manUpdate(Req req) {
		JSONObject row = find(req);
		String coId = row.getString("gCoId");
		String me = req.account().mid;
		Store.Member m = req.store.member(coId, me);
		if (role(row, me) == 3 && (m == null || (m.roleId != 3 && m.roleId != 4))) {
			return Reply.error(ERR_DENIED, "你没有权限修改该审批");
		}
		if (row.getIntValue("aStatus") != P_WAITRES) {
			return Reply.error(ERR_DENIED, "该审批已结束，不能修改");
		}
		if (req.str("lMans") != null) {
			row.put("lMans", approvers(req, coId, row.getString("cId"), row.getJSONArray("lMans")));
			next(row);
		}
		if (req.str("lNMans") != null) {
			row.put("lNMans", informed(req, coId));
		}
		if (row.getIntValue("aType") == T_REIMBURSE && notEmpty(req.str("realamount"))) {
			row.put("realAmount", req.str("realamount"));
		}
		return Reply.ok(view(row, me));
	}

	/** AllMansData: the approvers and people informed of the member's last approval of aType. */
	Reply defaultMen(Req req) {
		String coId = req.coId();
		JSONObject def = req.store.table(coId, DEFAULT_TABLE).get(req.account().mid + "|" + req.str("aType"));
		JSONArray mans = new JSONArray();
		JSONArray notify = new JSONArray();
		if (def != null) {
			for (Object mid : def.getJSONArray("approvalMans")) {
				if (req.store.isMember(coId, (String) mid)) {
					mans.add(new JSONObject().fluentPut("mid", mid));
				}
			}
			for (Object mid : def.getJSONArray("approvalNotifyMans")) {
				if (req.store.isMember(coId, (String) mid)) {
					notify.add(new JSONObject().fluentPut("mid", mid));
				}
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("approvalMans", mans.toJSONString());
		o.put("approvalNotifyMans", notify.toJSONString());
		return Reply.ok(o);
	}

	// ---- comments ----

	/** A comment on an approval (aId, content), or a reply to one (upId). */
	Reply reply(Req req) {
		JSONObject row = find(req);
		String content = trim(req.str("content"));
		if (content.isEmpty()) {
			return Reply.error(ERR_INPUT, "请输入评论内容");
		}
		Map<String, JSONObject> replies = req.store.table(row.getString("gCoId"), REPLY_TABLE);
		JSONObject rp = new JSONObject(true);
		rp.put("rpId", req.store.newId());
		rp.put("aId", row.getString("aId"));
		rp.put("mid", req.account().mid);
		rp.put("content", content);
		rp.put("cDate", String.valueOf(System.currentTimeMillis()));
		rp.put("gCoId", row.getString("gCoId"));
		JSONObject up = req.str("upId") == null ? null : replies.get(req.str("upId"));
		if (up != null) {
			rp.put("upId", up.getString("rpId"));
			rp.put("up_mid", up.getString("mid"));
		}
		replies.put(rp.getString("rpId"), rp);
		return Reply.ok(rp);
	}

	/** The comments of an approval, oldest first; with nextId those before it. */
	Reply replyList(Req req) {
		JSONObject row = find(req);
		String nextId = req.str("nextId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rp : req.store.table(row.getString("gCoId"), REPLY_TABLE).values()) {
			if (rp.getString("aId").equals(row.getString("aId"))
					&& (!notEmpty(nextId) || rp.getLongValue("rpId") < Long.parseLong(nextId))) {
				rows.add(rp);
			}
		}
		int size = req.size(20);
		List<JSONObject> page = rows.subList(Math.max(0, rows.size() - size), rows.size());
		return Reply.list(new ArrayList<JSONObject>(page), rows.size());
	}

	/** Deletes a comment; only its author may. */
	Reply replyDelete(Req req) {
		String coId = req.coId();
		Map<String, JSONObject> replies = req.store.table(coId, REPLY_TABLE);
		JSONObject rp = replies.get(req.str("rpId"));
		if (rp == null) {
			return Reply.error(ERR_INPUT, "该评论已被删除");
		}
		if (!rp.getString("mid").equals(req.account().mid)) {
			return Reply.error(ERR_DENIED, "只能删除自己的评论");
		}
		replies.remove(rp.getString("rpId"));
		return Reply.ok();
	}

	// ---- reimbursement fields (the company's configuration) ----

	/** CustomerInfo rows: dictKey, dictName, status (1 on, 2 off). */
	Reply infoList(Req req) {
		String coId = req.coId();
		seed(req, coId);
		List<JSONObject> rows = new ArrayList<JSONObject>(req.store.table(coId, INFO_TABLE).values());
		return Reply.list(rows, rows.size());
	}

	/** CustomerInfoItem rows (setId, dictValue, dictKey) of dictKey or of each of dictKeys, in order. */
	Reply dictList(Req req) {
		String coId = req.coId();
		List<String> keys = split(req.str("dictKeys"));
		if (notEmpty(req.str("dictKey"))) {
			keys.add(req.str("dictKey"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Map<String, JSONObject> dict = dict(req, coId);
		for (String key : keys) {
			for (JSONObject item : dict.values()) {
				if (key.equals(item.getString("dictKey"))) {
					rows.add(item);
				}
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** Switches a field on (type 1) or off (2); the super admin only. */
	Reply infoSwitch(Req req) {
		String coId = superAdmin(req);
		JSONObject info = req.store.table(coId, INFO_TABLE).get(req.str("dictKey"));
		if (info == null) {
			return Reply.error(ERR_INPUT, "没有该信息项");
		}
		info.put("status", "1".equals(req.str("type")) ? 1 : 2);
		return Reply.ok();
	}

	/** The choices of dictKey become those of info (kept ones by setId, new ones numbered); the super admin only. */
	Reply dictUpdate(Req req) {
		String coId = superAdmin(req);
		String key = req.str("dictKey");
		if (!notEmpty(key) || req.store.table(coId, INFO_TABLE).get(key) == null) {
			return Reply.error(ERR_INPUT, "没有该信息项");
		}
		JSONArray info = req.str("info") == null ? new JSONArray() : JSON.parseArray(req.str("info"));
		Map<String, JSONObject> dict = dict(req, coId);
		dict.values().removeIf(item -> key.equals(item.getString("dictKey")));
		for (Object o : info) {
			String name = trim(((JSONObject) o).getString("dictValue"));
			if (!name.isEmpty()) {
				String id = ((JSONObject) o).getString("setId");
				put(dict, notEmpty(id) ? id : req.store.newId(), name, key);
			}
		}
		return Reply.ok();
	}

	private String superAdmin(Req req) {
		String coId = req.coId();
		seed(req, coId);
		if (req.store.member(coId, req.account().mid).roleId != 3) {
			throw new Reply.Failure(ERR_DENIED, "只有超级管理员可以设置");
		}
		return coId;
	}

	private Map<String, JSONObject> dict(Req req, String coId) {
		seed(req, coId);
		return req.store.table(coId, DICT_TABLE);
	}

	private static String dictName(Map<String, JSONObject> dict, String id) {
		JSONObject item = id == null ? null : dict.get(id);
		return item == null ? null : item.getString("dictValue");
	}

	/** A company's first look at its reimbursement fields: cost types on, the others off, their usual choices. */
	private void seed(Req req, String coId) {
		Map<String, JSONObject> infos = req.store.table(coId, INFO_TABLE);
		if (!infos.isEmpty()) {
			return;
		}
		String[][] fields = { { "approve_cost", "费用类型" }, { "approve_method", "支付方式" }, { "approve_type", "支付类型" },
				{ "approve_unit", "对方单位" }, { "approve_source", "经费来源" }, { "approve_realamount", "实报金额" } };
		for (String[] f : fields) {
			JSONObject info = new JSONObject(true);
			info.put("dictKey", f[0]);
			info.put("dictName", f[1]);
			info.put("status", "approve_cost".equals(f[0]) ? 1 : 2);
			info.put("isDefault", 1);
			infos.put(f[0], info);
		}
		Map<String, JSONObject> dict = req.store.table(coId, DICT_TABLE);
		for (String name : new String[] { "交通费", "餐饮费", "住宿费", "办公用品", "其他" }) {
			put(dict, req.store.newId(), name, "approve_cost");
		}
		for (String name : new String[] { "现金", "银行转账" }) {
			put(dict, req.store.newId(), name, "approve_method");
		}
		for (String name : new String[] { "个人垫付", "公司预付" }) {
			put(dict, req.store.newId(), name, "approve_type");
		}
		// the punch screens name these reasons by their numbers (3 is 请假)
		String[] reasons = { "出差", "外出", "请假", "其他" };
		for (int i = 0; i < reasons.length; i++) {
			put(dict, String.valueOf(i + 1), reasons[i], "attendance_reason");
		}
	}

	private static void put(Map<String, JSONObject> dict, String id, String name, String key) {
		JSONObject item = new JSONObject(true);
		item.put("setId", id);
		item.put("dictValue", name);
		item.put("dictKey", key);
		dict.put(id, item);
	}

	// ---- helpers ----

	private static JSONArray mids(JSONArray lMans) {
		JSONArray mids = new JSONArray();
		for (Object o : lMans) {
			mids.add(((JSONObject) o).getString("mid"));
		}
		return mids;
	}

	private static List<String> split(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			for (String s : text.split(",")) {
				if (!s.trim().isEmpty() && !list.contains(s.trim())) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.trim().isEmpty();
	}
}
