/*
 * Drives a pass-through push end to end. It first checks that the manifest declares the receiver
 * service, then creates an account on the test server, logs in through the welcome and login
 * screens, and leaves one unarrived push waiting for the member. The push SDK is initialised and
 * handed a raw payload, which leads to two started services in order: the push service, then the
 * receiver. The receiver is then run by hand from its recorded intent, and the test polls the
 * server's push table until that entry is marked arrived.
 */
package com.sytevio.wq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.receiver.refresh.GeTuiMsgReceiver;
import com.sytevio.wq.component.receiver.refresh.GeTuiPushService;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.modules.WelcomeActivity;
import com.sytevio.wq.modules.loginreg.LoginActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.TalkArea;

/** A GeTui pass-through message reaches the app's receiver, which fetches the unarrived messages and reports them arrived. */
@RunWith(AppTestRunner.class)
public class PushDeliveryTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void messageReachesReceiverWhichAsksServerForUnarrivedMessages() throws Exception {
		Application ctx = RuntimeEnvironment.getApplication();
		// getServiceInfo throws NameNotFoundException when the manifest declares no such
		// component, so a missing receiver fails the test here, and the name check confirms it is
		// declared under its own class.
		ServiceInfo declared = ctx.getPackageManager().getServiceInfo(new ComponentName(ctx, GeTuiMsgReceiver.class), 0);
		assertEquals(GeTuiMsgReceiver.class.getName(), declared.name);

		// The phone number and password must match what login() types, or the login screen never
		// finishes.
		Store.Account account = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
		login();
		XUtil.markCoDownloadContact(); // the contacts were downloaded once
		// a push waiting on the server for this member (a send status)
		final String waiting = TalkArea.push(app.server.store(), null, account.mid, StubServer.type("REQUEST_MSG_SEND_TYPE"),
				"0|2", TalkArea.warn(account.coId, 0, null, null), null);

		PushManager push = PushManager.getInstance();
		push.initialize(ctx, GeTuiPushService.class);
		push.registerPushIntentService(ctx, GeTuiMsgReceiver.class);
		// The payload is the UTF-8 bytes of a small JSON object; deliverMessage must report true,
		// or the started-service checks below have nothing to read.
		assertTrue(push.deliverMessage(ctx, "{\"type\":1}".getBytes("UTF-8")));
		// getNextStartedService removes the intent it returns, so this call consumes the push
		// service start and the next call sees the receiver's; swapping the two checks would fail.
		assertEquals(GeTuiPushService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
		Intent event = shadowOf(ctx).getNextStartedService();
		assertNotNull(event);
		assertEquals(GeTuiMsgReceiver.class.getName(), event.getComponent().getClassName());
		// Robolectric only records started services, so the receiver is built from the recorded
		// intent and its start command is called directly to make it run.
		Robolectric.buildService(GeTuiMsgReceiver.class, event).create().startCommand(0, 1);

		// the receiver asked for this member's unarrived pushes and reported this one arrived
		AppServer.await(() -> app.server.store().table("-", TalkArea.PUSH_TABLE).get(waiting).getBooleanValue("arrived"));
	}

	/** Logs in on the login screen as LoginActivityTest does. */
	private static void login() throws Exception {
		// The welcome screen's started intent is reused, so the login screen is built with
		// whatever extras it carries.
		Intent toLogin = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) screen.findViewById(R.id.login_et_account)).setText("13800138000");
		((EditText) screen.findViewById(R.id.login_et_pwd)).setText("123456");
		Thread.sleep(850); // past the double-click guard
		screen.findViewById(R.id.login_btn_login).performClick();
		// The login screen finishing is the sign that the server accepted the credentials.
		AppServer.await(() -> screen.isFinishing());
	}
}
