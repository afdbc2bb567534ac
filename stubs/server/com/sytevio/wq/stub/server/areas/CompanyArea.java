package com.sytevio.wq.stub.server.areas;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * A company and its management: details (CompanyInfoData), changes by its admins, the company
 * number (changed at most twice), leaving, cancelling an application, handing on the super admin,
 * disbanding (super admin only), the admin shown to applicants, and the company, meeting and member
 * QR codes with the pages they name ({@code GET /wq/qr/co|discuss|user/ID}).
 * <p>
 * Invitations: {@code table(coId, "invite")}, row id = the invited phone number or email (fields
 * {@code to, mid} of the inviter, {@code time}); a member with such an invitation and no company sees
 * it on login (inCoId) and accepts it by applying (NEW_OR_CHOOSE_CO_IN). Meetings are read from
 * {@code table(coId, "discuss")} (row id = dId, field {@code title}).
 */
public class CompanyArea implements Area {

	public static final String INVITE_TABLE = "invite";
	public static final String DISCUSS_TABLE = "discuss";

	public static final int ERR_NOT_ADMIN = -220;
	public static final int ERR_CO_NO = -221;
	public static final int ERR_NO_CO = -552;

	private StubServer server;

	@Override
	public void register(StubServer server) {
		this.server = server;
		server.on(StubServer.type("GET_ENTERPRISE_INFO"), this::info);
		server.on(StubServer.type("MODIFY_ENTERPRISE_INFO"), this::modify);
		server.on(StubServer.type("MODIFY_ENTERPRISE_SYTEVIO_NAME"), this::modifyNo);
		server.on(StubServer.type("EXIT_CUR_CO"), this::exit);
		server.on(StubServer.type("CANCEL_APPLY"), this::cancelApply);
		server.on(StubServer.type("TRANS_SUPER_ADMIN"), this::transSuperAdmin);
		server.on(StubServer.type("DISBAND_COMPANY"), this::disband);
		server.on(StubServer.type("FIND_ADMIN_INFO"), this::adminInfo);
		server.on(StubServer.type("QR_URL_COINFO"), this::companyQr);
		server.on(StubServer.type("QR_URL_DISCUSS"), this::discussQr);
		server.on(StubServer.type("QR_URL_USERINFO"), req -> Reply.ok(qrUrl("user", req.account().mid)));
		server.onPath("/wq/qr/", (ex, s) -> qrPage(ex, s.store()));
	}

	/** A page of this server naming a company, a meeting or a member (what its QR code holds). */
	String qrUrl(String kind, String id) {
		return "http://" + server.getAddress() + "/wq/qr/" + kind + "/" + id;
	}

	/** The company's details for one of its members: CompanyInfoData with its city and admin's logo. */
	Reply info(Req req) {
		String coId = req.coId();
		Store.Company c = req.store.company(coId);
		JSONObject o = LoginArea.companyInfo(req.store, c, req.store.member(coId, req.account().mid));
		o.put("cityId", c.cityId);
		o.put("cityName", AccountArea.cityName(req.store, c.cityId));
		Store.Account admin = req.store.account(c.smid);
		o.put("adminLogo", admin == null ? null : admin.mLogo);
		return Reply.ok(o);
	}

	/** The company of the request, which its sender administers (super or company admin). */
	static Store.Company administered(Req req) {
		String coId = req.coId();
		int role = req.store.member(coId, req.account().mid).roleId;
		if (role != 3 && role != 4) {
			throw new Reply.Failure(ERR_NOT_ADMIN, "只有管理员可以修改企业信息");
		}
		return req.store.company(coId);
	}

	/** EnterpriseInfoParams: coName, fullName, coLogo, cityId (those sent). */
	Reply modify(Req req) {
		Store.Company c = administered(req);
		if (!AccountArea.empty(req.str("coName"))) {
			c.coName = req.str("coName").trim();
		}
		if (!AccountArea.empty(req.str("fullName"))) {
			c.fullName = req.str("fullName").trim();
		}
		if (!AccountArea.empty(req.str("coLogo"))) {
			c.coLogo = req.str("coLogo");
		}
		if (!AccountArea.empty(req.str("cityId"))) {
			c.cityId = req.str("cityId");
		}
		return Reply.ok();
	}

	/** coNo: a number no other company has, changed at most twice. */
	Reply modifyNo(Req req) {
		Store.Company c = administered(req);
		String no = req.str("coNo");
		if (AccountArea.empty(no)) {
			return Reply.error(ERR_CO_NO, "请输入企业号");
		}
		no = no.trim();
		if (no.equals(c.coNo)) {
			return Reply.ok();
		}
		if (c.coNoCount >= 2) {
			return Reply.error(ERR_CO_NO, "企业号最多只能修改两次");
		}
		for (Store.Company other : req.store.companies()) {
			if (no.equals(other.coNo)) {
				return Reply.error(ERR_CO_NO, "该企业号已被使用");
			}
		}
		c.coNo = no;
		c.coNoCount++;
		return Reply.ok();
	}

	/** Leaving the company (mCoId); the super admin hands his role on first. */
	Reply exit(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		if (a.mid.equals(req.store.company(coId).smid)) {
			return Reply.error(ERR_NOT_ADMIN, "超级管理员不能退出企业，请先转交超级管理员");
		}
		req.store.leave(coId, a.mid);
		if (coId.equals(a.coId)) {
			a.coId = null;
		}
		return Reply.ok();
	}

	/** Withdraws the sender's application to the company mCoId. */
	Reply cancelApply(Req req) {
		Store.Account a = req.account();
		Store.Member m = req.store.member(req.str("mCoId"), a.mid);
		if (m == null || !"2".equals(m.status)) {
			return Reply.error(ERR_NO_CO, "没有待审核的申请");
		}
		req.store.leave(m.coId, a.mid);
		return Reply.ok();
	}

	/** The super admin hands his role to the member memberId and becomes an employee. */
	Reply transSuperAdmin(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		Store.Company c = req.store.company(coId);
		if (!a.mid.equals(c.smid)) {
			return Reply.error(ERR_NOT_ADMIN, "只有超级管理员可以转交");
		}
		String to = req.str("memberId");
		if (to == null || to.equals(a.mid) || !req.store.isMember(coId, to)) {
			return Reply.error(ERR_NO_CO, "请选择本企业的同事");
		}
		req.store.member(coId, to).roleId = 3;
		req.store.member(coId, a.mid).roleId = 1;
		c.smid = to;
		return Reply.ok();
	}

	/** Disbands the company mCoId: every member leaves it and it is gone. Super admin only. */
	Reply disband(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		if (!a.mid.equals(req.store.company(coId).smid)) {
			return Reply.error(ERR_NOT_ADMIN, "只有超级管理员可以解散企业");
		}
		for (Store.Member m : req.store.members(coId)) {
			Store.Account member = req.store.account(m.mid);
			if (member != null && coId.equals(member.coId)) {
				member.coId = null;
			}
		}
		req.store.removeCompany(coId);
		return Reply.ok();
	}

	/** The super admin of the company coId as AdminInfoData (shown to whoever may apply). */
	Reply adminInfo(Req req) {
		req.account();
		Store.Company c = req.store.company(req.str("coId"));
		if (c == null) {
			return Reply.error(ERR_NO_CO, "记录不存在!");
		}
		Store.Account admin = req.store.account(c.smid);
		JSONObject o = new JSONObject(true);
		o.put("mid", admin.mid);
		o.put("mName", admin.mName);
		o.put("mLogo", admin.mLogo);
		o.put("mNo", admin.mNo);
		return Reply.ok(o);
	}

	/** The QR code of the company mCoid (the screen's), else of the request's. */
	Reply companyQr(Req req) {
		String coId = req.str("mCoid");
		if (coId == null || !req.store.isMember(coId, req.account().mid)) {
			coId = req.coId();
		}
		return Reply.ok(qrUrl("co", coId));
	}

	/** A meeting's QR code (dId), valid for 7 days. */
	Reply discussQr(Req req) {
		String coId = req.coId();
		String dId = req.str("dId");
		if (dId == null || !req.store.table(coId, DISCUSS_TABLE).containsKey(dId)) {
			return Reply.error(ERR_NO_CO, "会议不存在");
		}
		long until = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
		return Reply.ok(qrUrl("discuss", coId + "-" + dId + "-" + until));
	}

	/** The page a QR code names: the company, meeting or member it stands for, while it exists. */
	static void qrPage(HttpExchange ex, Store store) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		String text = null;
		if (p.length == 5) {
			String id = p[4];
			if ("co".equals(p[3]) && store.company(id) != null) {
				Store.Company c = store.company(id);
				text = c.coName + " 企业号：" + c.coNo;
			} else if ("user".equals(p[3]) && store.account(id) != null) {
				Store.Account a = store.account(id);
				text = a.mName + " 号：" + a.mNo;
			} else if ("discuss".equals(p[3])) {
				String[] d = id.split("-");
				JSONObject row = d.length == 3 ? store.table(d[0], DISCUSS_TABLE).get(d[1]) : null;
				if (row != null && Long.parseLong(d[2]) > System.currentTimeMillis()) {
					text = row.getString("title");
				}
			}
		}
		if (text == null) {
			StubServer.send(ex, 404, "text/plain; charset=utf-8", "二维码已失效".getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.send(ex, 200, "text/html; charset=utf-8",
					("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
	}
}
