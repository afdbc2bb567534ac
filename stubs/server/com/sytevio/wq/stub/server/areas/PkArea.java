package com.sytevio.wq.stub.server.areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * PK (晒一晒): a company's posted opinions (pubType 1) and desk photos (pubType 2), named or
 * anonymous (isPublic 1 / 2), each voted for (clickType 1) or against (2) once per member. Sent as
 * the app's PkData (sunId, viewName, fileUrl, support, notSupport, hasSupport = the reader's vote).
 */
public class PkArea implements Area {

	public static final int ERR_PK = -920;
	public static final String PK_TABLE = "pk";

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("PK_LIST"), this::list);
		server.on(StubServer.type("PK_ADD"), this::add);
		server.on(StubServer.type("PK_VOTE"), this::vote);
		server.on(StubServer.type("PK_UP_FILE"), FeedArea::upFile);
	}

	/** The PkData of a post as one member reads it (his vote; no author on an anonymous post). */
	static JSONObject out(Store store, String coId, JSONObject p, String reader) {
		JSONObject o = new JSONObject(true);
		o.putAll(p);
		if (p.getIntValue("isPublic") == 2) {
			o.remove("memberId");
		} else {
			Store.Account a = store.account(p.getString("memberId"));
			o.put("memberName", a == null ? null : a.mName);
			o.put("memberPic", a == null ? null : a.mLogo);
		}
		JSONObject vote = store.table(coId, "pk_vote").get(p.getString("sunId") + ":" + reader);
		o.put("hasSupport", vote == null ? 0 : vote.getIntValue("clickType"));
		return o;
	}

	/** The newest posts first, older than sunModifyTime when it is a time ("null" for the first page). */
	Reply list(Req req) {
		String coId = req.coId();
		String me = req.account().mid;
		long before = Long.MAX_VALUE;
		try {
			before = Long.parseLong(req.str("sunModifyTime"));
		} catch (Exception e) {
			// the first page
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : req.store.table(coId, PK_TABLE).values()) {
			if (p.getLongValue("modifyTime") < before) {
				rows.add(p);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(b.getLongValue("modifyTime"), a.getLongValue("modifyTime")));
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject p : rows.subList(0, Math.min(req.size(15), rows.size()))) {
			page.add(out(req.store, coId, p, me));
		}
		return Reply.list(page, rows.size());
	}

	/** PK_ADD (PkParams: viewName, isPublic, pubType, fileId): answered with the new PkData. */
	Reply add(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		int type = req.integer("pubType") == null ? 1 : req.integer("pubType");
		JSONArray files = FeedArea.attachments(req.store, req.str("fileId"));
		if (type == 1 ? FeedArea.empty(req.str("viewName")) : files.isEmpty()) {
			throw new Reply.Failure(ERR_PK, type == 1 ? "请先填写PK内容!" : "请拍一张你的工位图!");
		}
		long now = System.currentTimeMillis();
		JSONObject p = new JSONObject(true);
		p.put("sunId", req.store.newId());
		p.put("memberId", a.mid);
		p.put("viewName", req.str("viewName"));
		p.put("fileUrl", files.isEmpty() ? null : files.getJSONObject(0).getString("url"));
		p.put("pubType", type);
		p.put("isPublic", req.integer("isPublic") == null ? 1 : req.integer("isPublic"));
		p.put("support", 0);
		p.put("notSupport", 0);
		p.put("createTime", String.valueOf(now));
		p.put("modifyTime", now);
		req.store.table(coId, PK_TABLE).put(p.getString("sunId"), p);
		return Reply.ok(out(req.store, coId, p, a.mid));
	}

	/** One vote per member and post: for (clickType 1) or against (2); answered with the post. */
	Reply vote(Req req) {
		String coId = req.coId();
		Store.Account a = req.account();
		JSONObject p = req.str("sunId") == null ? null : req.store.table(coId, PK_TABLE).get(req.str("sunId"));
		if (p == null) {
			throw new Reply.Failure(ERR_PK, "该PK已不存在");
		}
		String click = req.str("clickType");
		if (!"1".equals(click) && !"2".equals(click)) {
			throw new Reply.Failure(ERR_PK, "投票类型不对");
		}
		Map<String, JSONObject> votes = req.store.table(coId, "pk_vote");
		String key = p.getString("sunId") + ":" + a.mid;
		if (votes.containsKey(key)) {
			throw new Reply.Failure(ERR_PK, "小伙伴，你已经顶过啦，快去拉人吧！");
		}
		JSONObject v = new JSONObject(true);
		v.put("clickType", Integer.parseInt(click));
		v.put("time", System.currentTimeMillis());
		votes.put(key, v);
		String count = "1".equals(click) ? "support" : "notSupport";
		p.put(count, p.getIntValue(count) + 1);
		return Reply.ok(out(req.store, coId, p, a.mid));
	}
}
