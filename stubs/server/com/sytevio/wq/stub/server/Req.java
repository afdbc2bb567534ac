package com.sytevio.wq.stub.server;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

/** One request as a handler sees it: its params, the files uploaded with it, the store. */
public class Req {

	/** Error code of a request that needs a login but names no known member. */
	public static final int ERR_NOT_LOGGED_IN = -3;
	/** Error code of a request for a company the member is not in. */
	public static final int ERR_NOT_MEMBER = -213;

	public final JSONObject params;
	public final List<Store.StoredFile> files;
	public final Store store;

	public Req(JSONObject params, List<Store.StoredFile> files, Store store) {
		this.params = params == null ? new JSONObject() : params;
		this.files = files;
		this.store = store;
	}

	public int itype() {
		return params.getIntValue("itype");
	}

	public String str(String key) {
		return params.getString(key);
	}

	public Integer integer(String key) {
		return params.getInteger(key);
	}

	/** The member who sends the request (the login the app sends as loginMid). */
	public Store.Account account() {
		Store.Account a = store.account(params.getString("loginMid"));
		if (a == null) {
			throw new Reply.Failure(ERR_NOT_LOGGED_IN, "请先登录");
		}
		return a;
	}

	/** The company of the request (mCoId, else the member's current one); the sender must be in it. */
	public String coId() {
		Store.Account a = account();
		String coId = params.getString("mCoId");
		if (coId == null || coId.length() == 0) {
			coId = a.coId;
		}
		if (coId == null || !store.isMember(coId, a.mid)) {
			throw new Reply.Failure(ERR_NOT_MEMBER, "您从当前企业退出或离职");
		}
		return coId;
	}

	/** Page size asked for (size), or the default. */
	public int size(int def) {
		Integer s = params.getInteger("size");
		return s == null || s <= 0 ? def : s;
	}
}
