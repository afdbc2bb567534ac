package com.sytevio.wq.stub.server.areas;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * The member's own account ("我"): profile (UserInfoData) and its changes, the password change,
 * binding a phone (SMS code) or an email (emailed code, kept in the store like the SMS codes), and
 * the app update check.
 * <p>
 * Server configuration kept in the store: city names in {@code table("-", "city")} (row id = city id,
 * field {@code city_name}), and the newest client in {@code table("-", "app_update")} (row id = os
 * type, fields {@code version, url, content}; {@link #setNewestVersion}).
 */
public class AccountArea implements Area {

	public static final String CITY_TABLE = "city";
	public static final String UPDATE_TABLE = "app_update";

	public static final int ERR_OLD_PWD = -106;
	public static final int ERR_USED = -108;
	public static final int ERR_MNO = -111;

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("GET_USER_INFO"), this::userInfo);
		server.on(StubServer.type("MODIFY_USER_INFO"), this::modifyUser);
		server.on(StubServer.type("MODIFY_PW"), this::modifyPwd);
		server.on(StubServer.type("GET_VERIFICATION_CODE_BINDPHONE"), this::bindPhoneCode);
		server.on(StubServer.type("CHECK_VERIFICATION_CODE_BINDPHONE"), this::bindPhone);
		server.on(StubServer.type("UNBIND_PHONE_REQ"), this::unbindPhoneCode);
		server.on(StubServer.type("UNBIND_PHONE_CHECK_VERIFICATION_CODE"), this::unbindPhone);
		server.on(StubServer.type("EMAIL_SEND_CODE_BIND"), this::emailCode);
		server.on(StubServer.type("EMAIL_CHECK_CODE_BIND"), this::emailBind);
		server.on(StubServer.type("APP_UPDATE"), this::appUpdate);
	}

	/** The newest client the server offers for an os type ("android"). */
	public static void setNewestVersion(Store store, String osType, String version, String url, String content) {
		JSONObject row = new JSONObject(true);
		row.put("version", version);
		row.put("url", url);
		row.put("content", content);
		store.table("-", UPDATE_TABLE).put(osType, row);
	}

	static String cityName(Store store, String cityId) {
		JSONObject c = cityId == null ? null : store.table("-", CITY_TABLE).get(cityId);
		return c == null ? null : c.getString("city_name");
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The sender's profile as UserInfoData (bindStatus / bindEmailStatus: 1 bound, 2 not). */
	Reply userInfo(Req req) {
		Store.Account a = req.account();
		JSONObject o = new JSONObject(true);
		o.put("mid", a.mid);
		o.put("mName", a.mName);
		o.put("mLogo", a.mLogo);
		o.put("mNo", a.mNo);
		o.put("sex", a.sex);
		o.put("mSign", a.mSign);
		o.put("cityName", cityName(req.store, a.cityId));
		o.put("bindStatus", empty(a.loginNo) ? 2 : 1);
		o.put("mobile", a.loginNo);
		o.put("bindEmailStatus", empty(a.email) ? 2 : 1);
		o.put("email", a.email);
		o.put("shortCode", a.shortCode);
		o.put("no_update_count", a.mNoCount);
		return Reply.ok(o);
	}

	/** UserInfoParams (mName, mSign, sex, cityId, mLogo, mNo) or a short number (shortCode). */
	Reply modifyUser(Req req) {
		Store.Account a = req.account();
		String mNo = req.str("mNo");
		if (!empty(mNo) && !mNo.trim().equals(a.mNo)) {
			mNo = mNo.trim();
			if (a.mNoCount >= 2) {
				return Reply.error(ERR_MNO, "号码最多只能修改两次");
			}
			Store.Account other = req.store.accountByLogin(mNo);
			if (other != null && other != a) {
				return Reply.error(ERR_USED, "该号码已被使用");
			}
			a.mNo = mNo;
			a.mNoCount++;
		}
		if (!empty(req.str("mName"))) {
			a.mName = req.str("mName").trim();
		}
		if (req.params.containsKey("mSign")) {
			a.mSign = req.str("mSign");
		}
		if (req.integer("sex") != null) {
			a.sex = req.integer("sex");
		}
		if (!empty(req.str("cityId"))) {
			a.cityId = req.str("cityId");
		}
		if (!empty(req.str("mLogo"))) {
			a.mLogo = req.str("mLogo");
		}
		if (!empty(req.str("shortCode"))) {
			a.shortCode = req.str("shortCode").trim();
		}
		return Reply.ok();
	}

	/** oldPwd and pwd are MD5(password); an account without a password (QQ/WeChat) sets its first. */
	Reply modifyPwd(Req req) {
		Store.Account a = req.account();
		if (a.pwdMd5 != null && !a.pwdMd5.equalsIgnoreCase(String.valueOf(req.str("oldPwd")))) {
			return Reply.error(ERR_OLD_PWD, "原密码错误");
		}
		a.pwdMd5 = req.str("pwd");
		return Reply.ok();
	}

	private static String phone(Req req) {
		String p = req.str("phoneNo");
		if (empty(p)) {
			throw new Reply.Failure(RegArea.ERR_CODE, "请输入手机号");
		}
		return p.trim();
	}

	private static Reply send(Req req, String to) {
		if (req.store.sendCode(to) == null) {
			return Reply.error(RegArea.ERR_SMS_LIMIT, "请5分钟后，再次申请验证码");
		}
		return Reply.ok();
	}

	/** A code for binding a number no other account uses. */
	Reply bindPhoneCode(Req req) {
		Store.Account a = req.account();
		String phone = phone(req);
		Store.Account other = req.store.accountByLogin(phone);
		if (other != null && other != a) {
			return Reply.error(ERR_USED, "该手机号已被其他账号绑定");
		}
		return send(req, phone);
	}

	Reply bindPhone(Req req) {
		Store.Account a = req.account();
		String phone = phone(req);
		if (!req.store.checkCode(phone, req.str("checkCode"))) {
			return Reply.error(RegArea.ERR_CODE, "验证码错误");
		}
		req.store.takeVerified(phone);
		a.loginNo = phone;
		return Reply.ok();
	}

	Reply unbindPhoneCode(Req req) {
		Store.Account a = req.account();
		String phone = phone(req);
		if (!phone.equals(a.loginNo)) {
			return Reply.error(RegArea.ERR_CODE, "不是当前绑定的手机号");
		}
		return send(req, phone);
	}

	Reply unbindPhone(Req req) {
		Store.Account a = req.account();
		String phone = phone(req);
		if (!phone.equals(a.loginNo) || !req.store.checkCode(phone, req.str("checkCode"))) {
			return Reply.error(RegArea.ERR_CODE, "验证码错误");
		}
		req.store.takeVerified(phone);
		a.loginNo = null;
		return Reply.ok();
	}

	private static String email(Req req) {
		String e = req.str("email");
		if (empty(e)) {
			throw new Reply.Failure(RegArea.ERR_CODE, "请输入邮箱");
		}
		return e.trim();
	}

	/** optype 1 and 2: a code to a new address no other account uses; 3: to the bound one (unbind). */
	Reply emailCode(Req req) {
		Store.Account a = req.account();
		String email = email(req);
		if ("3".equals(req.str("optype"))) {
			if (!email.equalsIgnoreCase(String.valueOf(a.email))) {
				return Reply.error(RegArea.ERR_CODE, "不是当前绑定的邮箱");
			}
		} else {
			Store.Account other = req.store.accountByLogin(email);
			if (other != null && other != a) {
				return Reply.error(ERR_USED, "该邮箱已被其他账号绑定");
			}
		}
		return send(req, email);
	}

	/** optype 1 and 2 bind the address, 4 unbinds it. */
	Reply emailBind(Req req) {
		Store.Account a = req.account();
		String email = email(req);
		if (!req.store.checkCode(email, req.str("checkCode"))) {
			return Reply.error(RegArea.ERR_CODE, "验证码错误");
		}
		req.store.takeVerified(email);
		a.email = "4".equals(req.str("optype")) ? null : email;
		return Reply.ok();
	}

	/** The newest client for osType as {version, url, content}; the app compares it with its own. */
	Reply appUpdate(Req req) {
		String os = empty(req.str("osType")) ? "android" : req.str("osType");
		Map<String, JSONObject> t = req.store.table("-", UPDATE_TABLE);
		JSONObject row = t.get(os);
		return Reply.ok(row == null ? new JSONObject() : row);
	}
}
