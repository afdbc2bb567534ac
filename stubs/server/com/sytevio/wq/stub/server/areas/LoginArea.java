package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Login and companies: password login, the member's companies, and the reports the start sends
 * (push client id, daily log, the token the payment screens hand to the payment provider).
 */
public class LoginArea implements Area {

	/** Wrong account or password. */
	public static final int ERR_LOGIN = -201;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("LOGIN"), this::login);
		server.on(StubServer.type("LOGIN_WX"), req -> openIdLogin(req, true));
		server.on(StubServer.type("QQ_LOGIN"), req -> openIdLogin(req, false));
		server.on(StubServer.type("FIND_ALL_CO_INFO"), this::companies);
		server.on(StubServer.type("REPORT_GETUI_CLIENTID"), this::reportClientId);
		server.on(StubServer.type("CLEAN_GETUI_CLIENTID"), this::cleanClientId);
		server.on(StubServer.type("REPORT_LOG"), this::reportLog);
		server.on(StubServer.type("LOAD_PAY_TOKEN"), this::payToken);
		server.on(StubServer.type("COMPANY_PLUG_ALL"), this::memberPlugs);
		server.on(StubServer.type("COMPANY_PLUG_ALL_OTHER"), this::memberPlugs);
	}

	/** Table of a company's plugins (CompanyPlugData rows: coId, plugNo, ...). */
	public static final String PLUG_TABLE = "company_plug";

	/**
	 * The plugins a company holds from its creation (plugNo, name): the Work tab's tiles
	 * (WorkItemEnum), the keys CoPlugUtil and the plug checks read, the red packet and the wallet.
	 * The close_atte_* rows would hide the punch ranking, times and likes, so a new company has none.
	 */
	private static final String[][] PLUGS = { { "notice", "公告" }, { "work_sum", "工作汇总" }, { "customer", "客户" },
			{ "customer_visit", "拜访" }, { "task", "任务" }, { "project", "项目" }, { "webo", "同事圈" },
			{ "discuss", "会议" }, { "approval", "审批" }, { "file", "文件" }, { "check_in", "外勤签到" },
			{ "trajectory", "轨迹" }, { "ccproject", "造价项目" }, { "weibo", "同事圈" }, { "meeting", "会议" },
			{ "sign", "签到" }, { "cost_project", "成本项目" }, { "create_company", "创建企业" }, { "track", "追踪" },
			{ "guanhuai", "关怀" }, { "approve", "审批" }, { "stats", "报表" }, { "red_packet", "红包" },
			{ "my_wallet", "钱包" } };

	/** Gives a new company a shown row of each plugin, in the order above. */
	public static void addPlugs(Store store, String coId) {
		for (int i = 0; i < PLUGS.length; i++) {
			JSONObject p = new JSONObject(true);
			p.put("paramId", Integer.parseInt(store.newId()));
			p.put("coId", coId);
			p.put("plugNo", PLUGS[i][0]);
			p.put("plugName", PLUGS[i][1]);
			p.put("plugType", 1);
			p.put("showPlug", 1);
			p.put("sortNumber", i);
			store.table(coId, PLUG_TABLE).put(p.getString("paramId"), p);
		}
	}

	/**
	 * The plugins of every company of the member (or of the company given as coId): the app keeps
	 * COMPANY_PLUG_ALL's rows for all its companies and picks the current one's when it shows them.
	 */
	Reply memberPlugs(Req req) {
		Store.Account a = req.account();
		String only = req.str("coId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Member m : req.store.memberships(a.mid)) {
			if ("1".equals(m.status) && (only == null || only.equals(m.coId))) {
				rows.addAll(req.store.table(m.coId, PLUG_TABLE).values());
			}
		}
		return Reply.list(rows, rows.size());
	}

	/** loginNo (phone, member number or email) and pwd = MD5(MD5(password)). */
	Reply login(Req req) {
		Store.Account a = req.store.accountByLogin(req.str("loginNo"));
		String pwd = req.str("pwd");
		if (a == null || pwd == null || a.pwdMd5 == null || !pwd.equalsIgnoreCase(Store.md5(a.pwdMd5))) {
			return Reply.error(ERR_LOGIN, "账号或密码错误");
		}
		return Reply.ok(loggedIn(req, a));
	}

	/**
	 * WeChat / QQ sign-in: loginNo is the platform's open id; the first sign-in makes an account
	 * (mName, mLogo from the platform) that has no company yet.
	 */
	Reply openIdLogin(Req req, boolean wx) {
		String openId = req.str("loginNo");
		if (openId == null || openId.length() == 0) {
			return Reply.error(ERR_LOGIN, "登录失败");
		}
		Store.Account found = null;
		for (Store.Account a : req.store.accounts()) {
			if (openId.equals(wx ? a.wxOpenId : a.qqOpenId)) {
				found = a;
				break;
			}
		}
		if (found == null) {
			found = req.store.register(null, null, req.str("mName"));
			found.mNo = found.mid;
			found.mLogo = req.str("mLogo");
			if (wx) {
				found.wxOpenId = openId;
			} else {
				found.qqOpenId = openId;
			}
		}
		return Reply.ok(loggedIn(req, found));
	}

	/** Records the login (device, time, current company) and answers the LoginUserData. */
	public static JSONObject loggedIn(Req req, Store.Account a) {
		a.mobileId = req.str("mobileId");
		a.loginDate = System.currentTimeMillis();
		// the current company: the one worked in last, else the first joined
		if (a.coId == null || !req.store.isMember(a.coId, a.mid)) {
			a.coId = null;
			for (Store.Member m : req.store.memberships(a.mid)) {
				if ("1".equals(m.status)) {
					a.coId = m.coId;
					break;
				}
			}
		}
		return loginUser(req.store, a);
	}

	/** The LoginUserData of an account. */
	public static JSONObject loginUser(Store store, Store.Account a) {
		JSONObject u = new JSONObject(true);
		u.put("mid", a.mid);
		u.put("mName", a.mName);
		u.put("mLogo", a.mLogo);
		u.put("mNo", a.mNo);
		u.put("mobileId", a.mobileId);
		u.put("loginDate", a.loginDate);
		u.put("isModifypwd", a.isModifypwd);
		u.put("pwdStatus", a.pwdMd5 == null ? "0" : "1");
		Store.Company c = store.company(a.coId);
		if (c != null) {
			Store.Member m = store.member(c.coId, a.mid);
			u.put("coId", c.coId);
			u.put("coName", c.coName);
			u.put("coLogo", c.coLogo);
			u.put("roleId", String.valueOf(m.roleId));
			u.put("joinStatus", "1");
		} else {
			List<Store.Member> ms = store.memberships(a.mid);
			if (!ms.isEmpty()) {
				Store.Company applying = store.company(ms.get(0).coId);
				u.put("joinStatus", "2");
				u.put("inCoId", applying.coId);
				u.put("inCoName", applying.coName);
			} else {
				u.put("joinStatus", "3");
				Store.Company inviting = invitedTo(store, a);
				if (inviting != null) {
					u.put("inCoId", inviting.coId);
					u.put("inCoName", inviting.coName);
				}
			}
		}
		return u;
	}

	/** The company that invited the account's phone number or email (CompanyArea's invite table), or null. */
	static Store.Company invitedTo(Store store, Store.Account a) {
		for (Store.Company c : store.companies()) {
			Map<String, JSONObject> invites = store.table(c.coId, CompanyArea.INVITE_TABLE);
			if ((a.loginNo != null && invites.containsKey(a.loginNo)) || (a.email != null && invites.containsKey(a.email))) {
				return c;
			}
		}
		return null;
	}

	/** The CompanyInfoData rows of the sender's companies. */
	Reply companies(Req req) {
		Store.Account a = req.account();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Member m : req.store.memberships(a.mid)) {
			rows.add(companyInfo(req.store, req.store.company(m.coId), m));
		}
		return Reply.list(rows, rows.size());
	}

	public static JSONObject companyInfo(Store store, Store.Company c, Store.Member m) {
		JSONObject o = new JSONObject(true);
		o.put("coId", c.coId);
		o.put("coName", c.coName);
		o.put("coNo", c.coNo);
		o.put("coLogo", c.coLogo);
		o.put("fullName", c.fullName);
		o.put("smid", c.smid);
		o.put("status", m.status);
		o.put("roleId", String.valueOf(m.roleId));
		o.put("mNoCount", String.valueOf(c.coNoCount));
		return o;
	}

	Reply reportClientId(Req req) {
		Store.Account a = req.account();
		a.mFlag = req.str("mFlag");
		a.pushType = req.str("pushType");
		return Reply.ok();
	}

	Reply cleanClientId(Req req) {
		Store.Account a = req.account();
		a.mFlag = null;
		a.pushType = null;
		return Reply.ok();
	}

	/** Keeps the daily client report (version, model) per member. */
	Reply reportLog(Req req) {
		Store.Account a = req.account();
		JSONObject row = new JSONObject(true);
		row.put("mid", a.mid);
		row.put("wqVer", req.str("wqVer"));
		row.put("model", req.str("model"));
		row.put("time", System.currentTimeMillis());
		req.store.table("-", "report_log").put(req.store.newId(), row);
		return Reply.ok();
	}

	/** The member's payment token, made on first use (it only names the member to the provider). */
	Reply payToken(Req req) {
		Store.Account a = req.account();
		if (a.payToken == null) {
			a.payToken = "pt" + req.store.newId() + Long.toHexString(System.nanoTime());
		}
		return Reply.ok(a.payToken);
	}
}
