/*
 * Checks that a queued chat text survives a server outage. The message and its WaitSendData row
 * are saved the way a chat send queues them, and the server is stopped. The row is handed to
 * AttachService through XUtil.sendNow and runStartedService, and the test waits until the row gets
 * a send status. The server is restarted on the same port and the same row is sent again. The test
 * then waits for the row to disappear and compares the server's stored talk row with the local
 * message.
 */
package com.sytevio.wq.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.params.TalkParams;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.TalkArea;

/**
 * A chat text queued while the server is down stays in the waiting queue (marked as failed);
 * handed to AttachService again once the server is up, it reaches the server, leaves the queue
 * and the local message is marked as sent.
 */
@RunWith(AppTestRunner.class)
public class QueuedSendTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Kept across both sends, so the second start command reaches the service instance created for
	 * the first one.
	 */
	private ServiceController<AttachService> service;

	/** Runs the start command XUtil.sendNow handed to the system, as the system would. */
	private void runStartedService() {
		// Each call takes the next start intent that sendNow recorded, so this must run once after
		// every sendNow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AttachService.class.getName(), started.getComponent().getClassName());
		if (service == null) {
			service = Robolectric.buildService(AttachService.class, started).create();
		}
		service.withIntent(started).startCommand(0, 1);
	}

	@Test
	public void queuedChatTextWaitsWhileServerIsDownAndGoesOutWhenItIsUp() throws Exception {
		Store.Account me = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		String friend1 = app.server.store().createAccount("13800138001", "123456", "李四", null).mid;
		LoginUserData user = new LoginUserData();
		user.setMid(me.mid);
		SytevioApplication.getInstance().setLoginUser(user);
		// The port is remembered so the server can come back at the same address later in the
		// test.
		int port = app.server.getPort();
		app.server.stop();

		// queued as TalkSendUtil queues a chat text
		MsgData msg = new MsgData();
		msg.setId(1);
		msg.setMe_id(friend1);
		msg.setFriend_id(me.mid);
		msg.setType(EnumData.MsgTypeEnum.TEXT.value());
		msg.setContent("你好");
		TalkParams params = new TalkParams(EnumData.RequestType.TALK.order());
		params.setToMan(friend1);
		params.setContent(msg.toString());
		// Turns off the company id, so the sent params carry no mCoId, as ServiceParamsTest shows.
		params.setHasCoId(false);
		final SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();
		db.save(msg);
		db.save(new WaitSendData(EnumData.RequestType.TALK.order(), msg.getContent(), System.currentTimeMillis(),
				params.toString(), null), false);
		// The row is read back so the object carries its generated gId, which later lookups use.
		final WaitSendData queued = db.findTop(WaitSendData.class);
		XUtil.sendNow(queued);
		runStartedService();

		// A non-null send status means the failed attempt has finished and been recorded.
		AppServer.await(() -> {
			WaitSendData row = db.findById(queued.getgId(), WaitSendData.class);
			return row.getSendStatus() != null;
		});
		WaitSendData failed = db.findById(queued.getgId(), WaitSendData.class);
		assertEquals(EnumData.DataStatusEnum.SEND_ERROR.value(), failed.getSendStatus().intValue());
		// After the failure nothing is left marked as sending, so the later resend starts from a
		// clean state.
		assertTrue(SytevioApplication.getInstance().getgSendingIds().isEmpty());

		// the server is back: the queued row is handed over again (the waiting list's resend)
		app.server.start(port);
		XUtil.sendNow(failed);
		runStartedService();

		// The row is deleted only once the send succeeds, so its absence is the signal to go on.
		AppServer.await(() -> db.findById(queued.getgId(), WaitSendData.class) == null);
		JSONObject got = app.server.store().table("-", TalkArea.TALK_TABLE).values().iterator().next();
		assertEquals(me.mid, got.getString("from"));
		assertEquals(friend1, got.getString("toMan"));
		// The stored content is the message bean's JSON text, so it is parsed again to reach the
		// chat text.
		assertEquals("你好", JSONObject.parseObject(got.getString("content")).getString("content"));
		assertNull(db.findTop(WaitSendData.class));
		MsgData shown = db.findByWhere(MsgData.class, "id = 1");
		assertEquals(EnumData.MsgSendStatusEnum.SUCCEED.value(), shown.getSend_status().intValue());
		// The server's sendNo is copied onto the local message, tying the two records together.
		assertEquals(got.getString("sendNo"), shown.getSendNo());
	}
}
