package com.sytevio.wq.stub.server.areas;

import com.sytevio.wq.stub.server.Area;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Web tiles (company plugins of URL type, listed by LoginArea's COMPANY_PLUG_ALL): the query the
 * app appends to a tile's or a message link's URL names the member and the company
 * (COMPANY_PLUG_URL_PARAMS, plugNo when a tile asks).
 */
public class PlugArea implements Area {

	@Override
	public void register(StubServer server) {
		server.on(StubServer.type("COMPANY_PLUG_URL_PARAMS"), this::urlParams);
	}

	Reply urlParams(Req req) {
		Store.Account a = req.account();
		String coId = req.coId();
		String plugNo = req.str("plugNo");
		if (plugNo != null && !req.store.table(coId, LoginArea.PLUG_TABLE).values().stream()
				.anyMatch(p -> plugNo.equals(p.getString("plugNo")))) {
			return Reply.error(-10, "企业没有此应用");
		}
		return Reply.ok("mid=" + a.mid + "&coId=" + coId + (plugNo == null ? "" : "&plugNo=" + plugNo));
	}
}
