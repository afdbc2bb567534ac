package com.velnetor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.areas.JrmfArea;
import com.velnetor.tools.JrmfClient;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * One stub server for the library's tests. rplib's ConstantUtil fixes its URLs the first time it
 * is used, so every test of a sandbox must talk to the same server; billing starts refused again
 * for each test.
 */
final class JrmfStub {

	private static StubServer server;

	private JrmfStub() {
	}

	static synchronized StubServer start() throws Exception {
		if (server == null) {
			server = new StubServer();
			server.start();
		}
		JrmfArea.setPaid(server, false);
		JrmfClient.init(RuntimeEnvironment.getApplication(), "http://" + server.getAddress() + JrmfArea.PREFIX);
		return server;
	}

	/** Runs the main looper until the condition holds (requests answer on their own threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
