package com.sytevio.wq;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WPfMid;
import com.sytevio.wq.stub.server.StubServer;

/**
 * Test rule: starts stubs/server on a free port and points the app's private-server setting at it,
 * as PrivateActivity would. {@link #await(Callable)} runs the main looper until a reply arrived.
 */
public class AppServer extends ExternalResource {

	public StubServer server;
	private final boolean pointApp;

	public AppServer() {
		this(true);
	}

	/** With pointApp false the app is left on its own setting (a test sets it on PrivateActivity). */
	public AppServer(boolean pointApp) {
		this.pointApp = pointApp;
	}

	@Override
	protected void before() throws Throwable {
		// each test's app has its own preferences: the stores kept from a previous test (same member ids) go
		WPf.setInstance(null);
		WPfMid.setInstance(null);
		WPfCommon.setInstance(null);
		// screens of earlier tests stay registered on the default buses (no test destroys them) and
		// would answer this test's events with requests of their own: each test starts with new buses
		ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
		// the app makes its upload map on first use, on the send's own thread: made here, the sends a
		// test starts side by side share one (two threads making it at once lost each other's entries)
		AttachService.getUploadmMap();
		server = new StubServer();
		server.start();
		if (pointApp) {
			WPfCommon.getInstance().put("is_private_ip", true);
			WPfCommon.getInstance().put("private_ip", server.getAddress());
			UserService.bFlag = true;
		}
	}

	/** Lets the requests still on their way get their answers here, not in the next test. */
	@Override
	protected void after() {
		try {
			quiet();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			server.stop();
		}
	}

	/**
	 * Waits until the app has no request in flight, no background task (the contact sync asks from
	 * one) and its replies have run (replies may ask again), at most 5 s.
	 */
	public static void quiet() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		do {
			while (busy() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			ShadowLooper.idleMainLooper();
		} while (busy() && System.currentTimeMillis() < end);
	}

	private static boolean busy() throws Exception {
		java.lang.reflect.Field f = UserService.class.getDeclaredField("client");
		f.setAccessible(true);
		okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) f.get(null);
		java.util.concurrent.Executor tasks = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return (client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0)
				|| (tasks instanceof java.util.concurrent.ThreadPoolExecutor
						&& ((java.util.concurrent.ThreadPoolExecutor) tasks).getActiveCount() + ((java.util.concurrent.ThreadPoolExecutor) tasks).getQueue().size() > 0);
	}

	/** Runs the main looper until the condition holds (at most 20 s, for a loaded machine). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the server's reply");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
