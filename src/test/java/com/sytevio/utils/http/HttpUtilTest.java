/*
 * Runs HttpUtil against a JDK HttpServer on a free local port with three endpoints. /login echoes
 * the decoded pwd field of a form, or whether a multipart body carries both expected parts. /file
 * serves a 200 KB body and /missing answers 404. The tests post forms synchronously and
 * asynchronously, upload with progress, and download both directly and through the download
 * manager's EventBus states. Asynchronous callbacks arrive through the main looper, so waitFor
 * idles it while polling the result lists. setUp starts a fresh server for every test and tearDown
 * stops it.
 */
package com.sytevio.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sytevio.utils.FileWrapper;
import com.sytevio.utils.RefreshObjEvent;
import com.sytevio.utils.http.core.RequestCallBack;
import com.sytevio.utils.http.okgo.callback.FileCallback;
import com.sytevio.utils.http.okserver.download.DownloadManager;
import com.sytevio.utils.http.okserver.download.DownloadPress;
import com.sytevio.wq.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class HttpUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * 200 * 1024 = 204800 bytes, the size every download must report and write.
	 */
	private final byte[] fileBody = new byte[200 * 1024];

	@Before
	public void setUp() throws IOException {
		for (int i = 0; i < fileBody.length; i++) {
			// The narrowing cast makes the bytes cycle with the index.
			fileBody[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back into base below, and backlog
		// 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answers the pwd field of a form, or the size of a multipart body
		server.createContext("/login", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				String reply;
				if (type.startsWith("multipart/")) {
					// The reply is "parts:true" only when both the file part and the fileType
					// field are present.
					reply = "parts:" + (body.contains("name=\"uploadFile\"") && body.contains("name=\"fileType\""));
				} else {
					reply = "none";
					// Pairs are split on & and = with no decoding first, so "pwd=a&b=密" can only
					// come back whole if the client percent-encoded the value. An empty body
					// yields one empty pair, which gives "none".
					for (String pair : body.split("&")) {
						String[] kv = pair.split("=");
						if ("pwd".equals(kv[0])) {
							reply = "pwd=" + URLDecoder.decode(kv[1], "UTF-8");
						}
					}
				}
				send(ex, 200, reply.getBytes("UTF-8"));
			}
		});
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 200, fileBody);
			}
		});
		server.createContext("/missing", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 404, "no".getBytes("UTF-8"));
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postsFormsSyncAndAsync() throws Exception {
		// Insertion order keeps the fields in a fixed order on the wire.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", "13800000000");
		params.put("pwd", "a&b=密");
		assertEquals("pwd=a&b=密", HttpUtil.getInstance().postSync(base + "/login", params));

		final List<String> answers = new ArrayList<String>();
		HttpUtil.getInstance().post(base + "/login", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				answers.add(t);
			}
		});
		// The 404 is expected to reach onFailure; the list then gains "failed".
		HttpUtil.getInstance().post(base + "/missing", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				answers.add("failed");
			}
		});
		Map<String, FileWrapper> files = new LinkedHashMap<String, FileWrapper>();
		files.put("uploadFile", new FileWrapper(new ByteArrayInputStream(fileBody), "a.jpg", "image/jpeg",
				(long) fileBody.length));
		// Holds the last upload progress: the total at index 0 and the current count at index 1.
		final long[] sent = new long[2];
		Map<String, String> fileParams = new LinkedHashMap<String, String>();
		fileParams.put("fileType", "1");
		HttpUtil.getInstance().post(base + "/login", fileParams, files, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current) {
				sent[0] = total;
				sent[1] = current;
			}

			@Override
			public void onSuccess(String t) {
				answers.add(t);
			}
		});
		// Waits for all three requests, which may finish in any order, so the checks below use
		// contains.
		waitFor(answers, 3);
		assertTrue(answers.contains("pwd=a&b=密"));
		assertTrue(answers.contains("failed"));
		assertTrue(answers.contains("parts:true"));
		// The total is larger than the file because the multipart framing and the fileType part
		// add bytes. Once the upload ends, current must equal that total.
		assertTrue(sent[0] > fileBody.length);
		assertEquals(sent[0], sent[1]);
	}

	@Test
	public void downloadsFilesWithProgress() throws Exception {
		final List<File> done = new ArrayList<File>();
		final long[] loading = new long[2];
		// The voice directory does not exist yet in the fresh temporary folder.
		File target = new File(tmp.getRoot(), "voice/a.amr");
		HttpUtil.getInstance().download(base + "/file", target.getPath(), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current) {
				loading[0] = total;
				loading[1] = current;
			}

			@Override
			public void onSuccess(File file) {
				done.add(file);
			}
		});
		waitFor(done, 1);
		// Both progress values must end at 204800, the full length the server announced.
		assertEquals(fileBody.length, loading[0]);
		assertEquals(fileBody.length, loading[1]);
		assertEquals(fileBody.length, Files.readAllBytes(done.get(0).toPath()).length);

		// the download manager reports its states as -12 events; their receiver calls the listener
		final List<File> stored = new ArrayList<File>();
		// The receiver is registered before the download starts, so the first state it records can
		// be checked as WAITING.
		Receiver receiver = new Receiver();
		EventBus.getDefault().register(receiver);
		try {
			File attach = new File(tmp.getRoot(), "file/doc.pdf");
			HttpUtil.getInstance().download(base + "/file", attach.getPath(), "doc-1", new FileCallback() {
				@Override
				public void onSuccess(File file) {
					// The lock matches the one waitFor takes when it reads the size.
					synchronized (stored) {
						stored.add(file);
					}
				}
			});
			waitFor(stored, 1);
			assertEquals(DownloadManager.WAITING, (int) receiver.states.get(0));
			assertTrue(receiver.states.contains(DownloadManager.DOWNLOADING));
			assertEquals(fileBody.length, attach.length());
		} finally {
			// Unregistering in finally keeps the receiver off the default bus after this test,
			// even when it fails.
			EventBus.getDefault().unregister(receiver);
		}
	}

	/** Stands where AttachService does: keeps the states and calls the listener when done. */
	public static class Receiver {
		/**
		 * Guarded by its own lock because events may arrive off the test thread.
		 */
		final List<Integer> states = new ArrayList<Integer>();

		@Subscribe
		public void onEvent(RefreshObjEvent event) {
			DownloadPress press = (DownloadPress) event.getObj();
			synchronized (states) {
				states.add(press.getState());
			}
			// Only FINISH turns into onSuccess, with the file at the press's target path.
			if (press.getState() == DownloadManager.FINISH) {
				press.getListener().onSuccess(new File(press.getTargetPath()));
			}
		}
	}

	@Test
	public void resetDropsOpenRequests() throws Exception {
		// Nothing is expected to listen on port 1, and the failed synchronous post must answer
		// null.
		assertNull(HttpUtil.getInstance().postSync("http://127.0.0.1:1/none", null));
		HttpUtil.getInstance().resetHttp();
		// Null params send an empty body, which /login answers with "none".
		assertEquals("none", HttpUtil.getInstance().postSync(base + "/login", null));
	}

	private static void waitFor(List<?> list, int size) throws InterruptedException {
		// Polls for up to 10 s. Each round idles the main looper so posted callbacks run, then
		// reads the size under the list's lock and sleeps 20 ms. On timeout it fails with the
		// list's contents.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (list) {
				if (list.size() >= size) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out with " + list);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at the end of the stream, so the whole body is collected whatever
		// the chunk sizes.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		// The fixed length sets Content-Length. None of the bodies here is empty; HttpExchange
		// would treat a length of 0 as chunked.
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		// Closing the body stream completes the exchange.
		out.close();
	}
}
