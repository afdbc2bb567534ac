package com.sytevio.wq.modules.work.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.stub.server.Reply;
import com.sytevio.wq.stub.server.Req;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;

/** Test helper: meetings seeded on the server, and the queued sends the app hands to AttachService. */
final class Meetings {

	private Meetings() {
	}

	/** A second member of the admin's company. */
	static Store.Account colleague(Store store, Store.Account admin, String phone, String name) {
		Store.Account b = store.createAccount(phone, "123456", name, null);
		store.join(admin.coId, b.mid);
		b.coId = admin.coId;
		return b;
	}

	/** Sends one request as the member would (for data a test starts from). */
	static JSONObject call(StubServer server, Store.Account who, String type, Object... kv) {
		JSONObject p = new JSONObject();
		p.put("itype", EnumData.RequestType.valueOf(type).order());
		p.put("loginMid", who.mid);
		p.put("mCoId", who.coId);
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		Reply r = server.dispatch(new Req(p, new ArrayList<Store.StoredFile>(), server.store()));
		assertEquals(r.msg, 0, r.ret);
		return r.object instanceof JSONObject ? (JSONObject) r.object : null;
	}

	/** Runs the AttachService starts the app asked for since the last call, as the system would. */
	static void runService() {
		Intent started;
		int n = 0;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (AttachService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(AttachService.class, started).create().startCommand(0, 1);
				n++;
			}
		}
		assertTrue("no send was queued", n > 0);
	}
}
