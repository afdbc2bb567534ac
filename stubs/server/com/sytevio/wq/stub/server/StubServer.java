package com.sytevio.wq.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's own backend: plain Java, in memory, on 127.0.0.1 and a free port.
 *
 * <h3>Protocol (matched by com.sytevio.wq.component.utils.request.UserService)</h3>
 * <ul>
 * <li>The app's base address is {@code "http://" + UserService.SERV_IP}, taken from its private
 * server setting (WPfCommon {@code is_private_ip}=true, {@code private_ip}="127.0.0.1:PORT").</li>
 * <li>{@code GET /} answers 200 (the app's reachability probe).</li>
 * <li>{@code POST /wq/api}: body is one JSON object, the request's ServiceParams: {@code itype} (the
 * request type, {@code EnumData.RequestType.X.order()}), the put values and bean fields, the login
 * member as {@code loginMid}, the company as {@code mCoId}, paging {@code size}/{@code prevId}/
 * {@code nextId}.</li>
 * <li>{@code POST /wq/upload}: multipart/form-data, part {@code params} (the same JSON) and one part
 * per file (name = its key, e.g. {@code uploadFile}, with filename and content type). Each file is
 * stored and the request is then handled like an api call whose {@link Req#files} hold the stored
 * files.</li>
 * <li>Reply, always HTTP 200 with JSON: {@code {"ret": int, "msg": text, "object": payload,
 * "total": text}}; ret &ge; 0 is success, a negative ret an error code with its message.</li>
 * <li>{@code GET /wq/file?id=N} (extra query keys such as {@code th} ignored) returns a stored file;
 * stored files are named to the app by that server-relative url.</li>
 * </ul>
 *
 * <h3>Handlers</h3>
 * One class per area in package {@code com.sytevio.wq.stub.server.areas}, implementing {@link Area};
 * each registers its request types with {@link #on(int, Handler)}. Areas are found on the class path
 * by that package, so adding one needs no edit here. Unknown request types answer
 * {@link #ERR_UNKNOWN}.
 *
 * <h3>Standalone</h3>
 * {@code main}: starts on a free port (or {@code --port N}), creates the accounts given as
 * {@code --account PHONE:PASSWORD:NAME:COMPANY}, prints the port and runs until stopped.
 */
public class StubServer {

	public static final int ERR_UNKNOWN = -404;

	private final Store store = new Store();
	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	private final Map<String, RawHandler> rawHandlers = new ConcurrentHashMap<String, RawHandler>();
	private HttpServer http;

	/** Answers one request type. */
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	/** Answers a whole path (for outside providers the app calls by their own URL scheme). */
	public interface RawHandler {
		void handle(HttpExchange ex, StubServer server) throws IOException;
	}

	public StubServer() {
		for (Area area : findAreas()) {
			area.register(this);
		}
	}

	public Store store() {
		return store;
	}

	/**
	 * The code of a request type by its EnumData.RequestType name (its order()). Looked up by name
	 * so the server builds on its own, whatever of the app is in the build.
	 */
	public static int type(String name) {
		try {
			Class<?> cls = Class.forName("com.sytevio.wq.data.EnumData$RequestType");
			Object constant = cls.getMethod("valueOf", String.class).invoke(null, name);
			return (Integer) cls.getMethod("order").invoke(constant);
		} catch (Exception e) {
			throw new IllegalStateException("no request type " + name, e);
		}
	}

	/** Registers the handler of one request type. */
	public void on(int itype, Handler h) {
		handlers.put(itype, h);
	}

	/** Registers a handler for every request under a path prefix (e.g. "/rp/"). */
	public void onPath(String prefix, RawHandler h) {
		rawHandlers.put(prefix, h);
	}

	public int start() throws IOException {
		return start(0);
	}

	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return http.getAddress().getPort();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** host:port as the app's private server setting takes it. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	// ---------------------------------------------------------------------------------------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			for (Map.Entry<String, RawHandler> e : rawHandlers.entrySet()) {
				if (path.startsWith(e.getKey())) {
					e.getValue().handle(ex, this);
					return;
				}
			}
			if ("/wq/api".equals(path)) {
				JSONObject params = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				sendJson(ex, dispatch(new Req(params, new ArrayList<Store.StoredFile>(), store)));
			} else if ("/wq/upload".equals(path)) {
				sendJson(ex, upload(ex));
			} else if ("/wq/file".equals(path)) {
				Store.StoredFile f = store.file(query(ex).get("id"));
				if (f == null) {
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.mime, f.bytes);
				}
			} else if ("/".equals(path)) {
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Hands a request to the handler of its type. */
	public Reply dispatch(Req req) {
		Integer itype = req.params.getInteger("itype");
		Handler h = itype == null ? null : handlers.get(itype);
		if (h == null) {
			return Reply.error(ERR_UNKNOWN, "不支持的请求类型: " + itype);
		}
		try {
			synchronized (store) {
				return h.handle(req);
			}
		} catch (Reply.Failure f) {
			return f.reply;
		} catch (Exception e) {
			return Reply.error(-10, "系统异常: " + e);
		}
	}

	private Reply upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return Reply.error(-10, "not multipart");
		}
		String boundary = type.substring(b + 9).replace("\"", "");
		List<Multipart.Part> parts = Multipart.parse(readAll(ex.getRequestBody()), boundary);
		JSONObject params = new JSONObject();
		List<Store.StoredFile> files = new ArrayList<Store.StoredFile>();
		for (Multipart.Part p : parts) {
			if (p.fileName == null) {
				if ("params".equals(p.name)) {
					params.putAll(JSON.parseObject(new String(p.data, StandardCharsets.UTF_8)));
				} else {
					params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
				}
			}
		}
		synchronized (store) {
			for (Multipart.Part p : parts) {
				if (p.fileName != null) {
					files.add(store.saveFile(p.name, p.fileName, p.contentType, p.data));
				}
			}
		}
		return dispatch(new Req(params, files, store));
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void sendJson(HttpExchange ex, Reply reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	// ---------------------------------------------------------------------------------------------

	/** The area classes in package ...stub.server.areas on the class path. */
	static List<Area> findAreas() {
		List<Area> areas = new ArrayList<Area>();
		String pkg = Area.class.getPackage().getName() + ".areas";
		String dir = pkg.replace('.', '/');
		List<String> names = new ArrayList<String>();
		try {
			Enumeration<URL> urls = StubServer.class.getClassLoader().getResources(dir);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					File[] fs = new File(url.toURI()).listFiles();
					if (fs != null) {
						for (File f : fs) {
							names.add(f.getName());
						}
					}
				} else if ("jar".equals(url.getProtocol())) {
					try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
						Enumeration<JarEntry> es = jar.entries();
						while (es.hasMoreElements()) {
							String n = es.nextElement().getName();
							if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
								names.add(n.substring(dir.length() + 1));
							}
						}
					}
				}
			}
			java.util.Collections.sort(names);
			for (String n : names) {
				if (n.endsWith(".class") && !n.contains("$")) {
					Class<?> c = Class.forName(pkg + "." + n.substring(0, n.length() - 6));
					if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
						areas.add((Area) c.getDeclaredConstructor().newInstance());
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the server areas", e);
		}
		return areas;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer();
		int port = 0;
		for (int i = 0; i < args.length; i++) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[++i]);
			} else if ("--account".equals(args[i])) {
				String[] a = args[++i].split(":", 4);
				server.store().createAccount(a[0], a[1], a.length > 2 ? a[2] : a[0], a.length > 3 ? a[3] : null);
			}
		}
		int p = server.start(port);
		System.out.println("stub server on 127.0.0.1:" + p);
		Thread.currentThread().join();
	}
}
