package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Registration and passwords: SMS and email codes (kept in the store, read there by tests as the phone's owner
 * would read the SMS), code checks, registering a phone number, SMS login, setting a new password,
 * and creating or joining a company.
 */
public class RegArea implements Area {

	public static final int ERR_SMS_LIMIT = -251;
	public static final int ERR_CODE = -102;
	public static final int ERR_PHONE_USED = -108;
	public static final int ERR_NO_ACCOUNT = -109;
	public static final int ERR_NOT_VERIFIED = -110;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_VERIFICATION_CODE"), this::codeForNew);
		server.on(StubServer.type("GET_VERIFICATION_CODE_FOR_FIND_PWD"), this::codeForExisting);
		server.on(StubServer.type("LOGIN_PHONE"), this::codeForAny);
		server.on(StubServer.type("CHECK_VERIFICATION_CODE"), this::check);
		server.on(StubServer.type("LOGIN_PHONE_CHECK"), this::smsLogin);
		server.on(StubServer.type("REG_BY_PHONE_NO_NEW"), this::registerPhone);
		server.on(StubServer.type("SET_NEW_PWD"), this::newPwd);
		server.on(StubServer.type("MODIFY_PW_CONSTRAINT"), this::modifyPwd);
		server.on(StubServer.type("NEW_OR_CHOOSE_CO_IN"), this::newOrJoinCompany);
		server.on(StubServer.type("FIND_BY_CONAME"), this::findCompanies);
		server.on(StubServer.type("EMAIL_SEND_CODE"), this::emailCode);
		server.on(StubServer.type("EMAIL_CHECK_CODE"), this::emailCheck);
		server.on(StubServer.type("EMAIL_UPDATE_PWD"), this::emailNewPwd);
	}

	private static String email(Req req) {
		String e = req.str("email");
		if (e == null || e.trim().length() == 0) {
			throw new Reply.Failure(ERR_CODE, "请输入邮箱");
		}
		return e.trim();
	}

	/** A code for a new password, sent to the account's email. */
	Reply emailCode(Req req) {
		String email = email(req);
		if (req.store.accountByLogin(email) == null) {
			return Reply.error(ERR_NO_ACCOUNT, "该邮箱尚未绑定账号");
		}
		return send(req, email);
	}

	Reply emailCheck(Req req) {
		if (!req.store.checkCode(email(req), req.str("checkCode"))) {
			return Reply.error(ERR_CODE, "验证码错误");
		}
		return Reply.ok();
	}

	/** email (checked just before) and pwd = MD5(password). */
	Reply emailNewPwd(Req req) {
		String email = email(req);
		Store.Account a = req.store.accountByLogin(email);
		if (a == null) {
			return Reply.error(ERR_NO_ACCOUNT, "该邮箱尚未绑定账号");
		}
		if (!req.store.takeVerified(email)) {
			return Reply.error(ERR_NOT_VERIFIED, "请先验证邮箱");
		}
		a.pwdMd5 = req.str("pwd");
		return Reply.ok();
	}

	private static String phone(Req req) {
		String p = req.str("phoneNo");
		if (p == null || p.trim().length() == 0) {
			throw new Reply.Failure(ERR_CODE, "请输入手机号");
		}
		return p.trim();
	}

	private static Reply send(Req req, String phone) {
		if (req.store.sendCode(phone) == null) {
			return Reply.error(ERR_SMS_LIMIT, "请5分钟后，再次申请验证码");
		}
		return Reply.ok();
	}

	/** A code for registering: the number must be new. */
	Reply codeForNew(Req req) {
		String phone = phone(req);
		if (req.store.accountByLogin(phone) != null) {
			return Reply.error(ERR_PHONE_USED, "该手机号已注册");
		}
		return send(req, phone);
	}

	/** A code for a new password: the number must have an account. */
	Reply codeForExisting(Req req) {
		String phone = phone(req);
		if (req.store.accountByLogin(phone) == null) {
			return Reply.error(ERR_NO_ACCOUNT, "该手机号尚未注册");
		}
		return send(req, phone);
	}

	/** A code for SMS login (a number without an account registers after the check). */
	Reply codeForAny(Req req) {
		return send(req, phone(req));
	}

	Reply check(Req req) {
		if (!req.store.checkCode(phone(req), req.str("checkCode"))) {
			return Reply.error(ERR_CODE, "验证码错误");
		}
		return Reply.ok();
	}

	/** The code logs in the number's account; without an account the number goes on to register. */
	Reply smsLogin(Req req) {
		String phone = phone(req);
		if (!req.store.checkCode(phone, req.str("checkCode"))) {
			return Reply.error(ERR_CODE, "验证码错误");
		}
		Store.Account a = req.store.accountByLogin(phone);
		if (a == null) {
			return Reply.ok();
		}
		req.store.takeVerified(phone);
		return Reply.ok(LoginArea.loggedIn(req, a));
	}

	/** mName, phoneNo (checked just before), pwd = MD5(password). */
	Reply registerPhone(Req req) {
		String phone = phone(req);
		if (req.store.accountByLogin(phone) != null) {
			return Reply.error(ERR_PHONE_USED, "该手机号已注册");
		}
		if (!req.store.takeVerified(phone)) {
			return Reply.error(ERR_NOT_VERIFIED, "请先验证手机号");
		}
		Store.Account a = req.store.register(phone, req.str("pwd"), req.str("mName"));
		return Reply.ok(LoginArea.loginUser(req.store, a));
	}

	/** phoneNo (checked just before) and pwd = MD5(password). */
	Reply newPwd(Req req) {
		String phone = phone(req);
		Store.Account a = req.store.accountByLogin(phone);
		if (a == null) {
			return Reply.error(ERR_NO_ACCOUNT, "该手机号尚未注册");
		}
		if (!req.store.takeVerified(phone)) {
			return Reply.error(ERR_NOT_VERIFIED, "请先验证手机号");
		}
		a.pwdMd5 = req.str("pwd");
		return Reply.ok();
	}

	/** The forced change after a login with an initial password: pwd = MD5(password). */
	Reply modifyPwd(Req req) {
		Store.Account a = req.account();
		a.pwdMd5 = req.str("pwd");
		a.isModifypwd = 1;
		return Reply.ok();
	}

	/**
	 * With coName a new company of which the member (mid, else the sender) is super admin; with coId
	 * an application to join that company (joinReason), also the answer to its invitation.
	 */
	Reply newOrJoinCompany(Req req) {
		String mid = req.str("mid");
		Store.Account a = req.store.account(mid != null && mid.length() > 0 ? mid : req.str("loginMid"));
		if (a == null) {
			return Reply.error(Req.ERR_NOT_LOGGED_IN, "请先登录");
		}
		String coName = req.str("coName");
		if (coName != null && coName.trim().length() > 0) {
			Store.Company c = req.store.createCompany(coName.trim(), a.mid);
			a.coId = c.coId;
			return Reply.ok(LoginArea.companyInfo(req.store, c, req.store.member(c.coId, a.mid)));
		}
		Store.Company c = req.store.company(req.str("coId"));
		if (c == null) {
			return Reply.error(-552, "记录不存在!");
		}
		Store.Member m = req.store.member(c.coId, a.mid);
		if (m == null) {
			m = req.store.join(c.coId, a.mid);
			m.status = "2";
			m.reason = req.str("joinReason");
		}
		// an invitation accepted becomes this application
		req.store.table(c.coId, CompanyArea.INVITE_TABLE).remove(a.loginNo);
		req.store.table(c.coId, CompanyArea.INVITE_TABLE).remove(a.email);
		return Reply.ok(LoginArea.companyInfo(req.store, c, m));
	}

	/** Companies whose name contains coName, or whose number is coNo. */
	Reply findCompanies(Req req) {
		String name = req.str("coName");
		String no = req.str("coNo");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Company c : req.store.companies()) {
			if ((name != null && name.length() > 0 && c.coName.contains(name)) || (no != null && no.equals(c.coNo))) {
				JSONObject o = new JSONObject(true);
				o.put("coId", c.coId);
				o.put("coName", c.coName);
				o.put("coNo", c.coNo);
				o.put("coLogo", c.coLogo);
				o.put("mNoCount", String.valueOf(c.coNoCount));
				rows.add(o);
			}
		}
		return Reply.list(rows, rows.size());
	}
}
