package com.sytevio.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.sytevio.utils.FileWrapper;
import com.sytevio.utils.L;
import com.sytevio.utils.http.core.CustomMultipartEntity;
import com.sytevio.utils.http.core.FileBody;
import com.sytevio.utils.http.core.RequestCallBack;
import com.sytevio.utils.http.core.SyncRequestHandler;
import com.sytevio.utils.http.core.entityhandler.EntityCallBack;
import com.sytevio.utils.http.core.entityhandler.FileEntityHandler;
import com.sytevio.utils.http.core.entityhandler.StringEntityHandler;
import com.sytevio.utils.http.okgo.callback.FileCallback;
import com.sytevio.utils.http.okserver.download.DownloadManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client (Apache HttpClient): form posts with optional multipart file parts, sent
 * on a worker thread with the answer on the main thread, or sent blocking; file downloads with
 * progress. resetHttp drops every request still open.
 */
@SuppressWarnings("deprecation")
public class HttpUtil {

	private static final int TIMEOUT = 30 * 1000;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static HttpUtil instance;

	private DefaultHttpClient client;
	private final ExecutorService executor = Executors.newFixedThreadPool(5);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Requests sent and not yet answered. */
	private final Set<HttpUriRequest> openRequests = java.util.Collections
			.newSetFromMap(new ConcurrentHashMap<HttpUriRequest, Boolean>());

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	private HttpUtil() {
		client = newClient();
	}

	private static DefaultHttpClient newClient() {
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
		cm.setMaxTotal(10);
		cm.setDefaultMaxPerRoute(10);
		DefaultHttpClient c = new DefaultHttpClient(cm);
		HttpParams params = c.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return c;
	}

	/**
	 * Aborts every request still open (their callbacks are not called) and starts over with a
	 * new connection pool.
	 */
	public synchronized void resetHttp() {
		for (HttpUriRequest request : openRequests) {
			request.abort();
		}
		openRequests.clear();
		DefaultHttpClient old = client;
		client = newClient();
		old.getConnectionManager().shutdown();
	}

	// ------------------------------------------------------------------ posts

	/**
	 * Posts the form params to url and blocks for the reply text; null when no reply came.
	 */
	public String postSync(String url, Map<String, String> params) {
		return postSync(url, params, null);
	}

	/**
	 * Posts the params, with the files as multipart parts when there are any, and blocks for the
	 * reply text; null when no reply came.
	 */
	public String postSync(String url, Map<String, String> params, Map<String, FileWrapper> files) {
		HttpPost post = new HttpPost(url);
		post.setEntity(buildEntity(params, files, null));
		openRequests.add(post);
		try {
			return (String) new SyncRequestHandler(client, new BasicHttpContext()).sendRequest(post);
		} finally {
			openRequests.remove(post);
		}
	}

	/**
	 * Posts the form params to url on a worker thread; the callback gets the reply text on the
	 * main thread.
	 */
	public void post(String url, Map<String, String> params, RequestCallBack<String> callBack) {
		post(url, params, null, callBack);
	}

	/**
	 * Posts the params, with the files as multipart parts when there are any, on a worker
	 * thread. onLoading reports the bytes sent (with files), then onSuccess gets the reply text,
	 * or onFailure the error: an IOException, or an HttpResponseException for a status other
	 * than 2xx. All on the main thread.
	 */
	public void post(String url, Map<String, String> params, Map<String, FileWrapper> files,
			final RequestCallBack<String> callBack) {
		final HttpPost post = new HttpPost(url);
		post.setEntity(buildEntity(params, files, callBack));
		execute(post, callBack, new Reader<String>() {
			@Override
			public String read(HttpEntity entity) throws IOException {
				return (String) new StringEntityHandler().handleEntity(entity, null);
			}
		});
	}

	// ------------------------------------------------------------------ downloads

	/**
	 * Downloads url into the file target on a worker thread: onLoading(total, current) while the
	 * body arrives, then onSuccess with the file, or onFailure; all on the main thread.
	 */
	public void download(String url, final String target, final RequestCallBack<File> callBack) {
		HttpGet get = new HttpGet(url);
		execute(get, callBack, new Reader<File>() {
			@Override
			public File read(HttpEntity entity) throws IOException {
				File dir = new File(target).getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				return (File) new FileEntityHandler().handleEntity(entity, new EntityCallBack() {
					@Override
					public void callBack(long count, long current, boolean over) {
						loading(callBack, count, current);
					}
				}, target, false);
			}
		});
	}

	/**
	 * Downloads url into targetPath as the task tag of the DownloadManager; its state goes out
	 * as RefreshObjEvent -12 events, whose receiver calls the callback.
	 */
	public void download(String url, String targetPath, String tag, FileCallback callback) {
		DownloadManager.getInstance().addTask(url, targetPath, tag, callback);
	}

	// ------------------------------------------------------------------ internals

	private interface Reader<T> {
		T read(HttpEntity entity) throws IOException;
	}

	private <T> void execute(final HttpUriRequest request, final RequestCallBack<T> callBack, final Reader<T> reader) {
		openRequests.add(request);
		final DefaultHttpClient c = client;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = c.execute(request, new BasicHttpContext());
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
						if (response.getEntity() != null) {
							response.getEntity().consumeContent();
						}
						throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
					}
					final T result = reader.read(response.getEntity());
					deliver(request, new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					if (L.D) {
						L.e("http " + request.getURI() + " failed: " + e);
					}
					deliver(request, new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onFailure(e, e.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/** Runs the answer on the main thread unless resetHttp dropped the request meanwhile. */
	private void deliver(HttpUriRequest request, Runnable answer) {
		if (openRequests.remove(request)) {
			mainHandler.post(answer);
		}
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current);
			}
		});
	}

	/**
	 * A url-encoded form of the params, or a multipart body when files are given; the multipart
	 * body reports the bytes written to callBack.onLoading, at most once per percent.
	 */
	private HttpEntity buildEntity(Map<String, String> params, Map<String, FileWrapper> files,
			final RequestCallBack<?> callBack) {
		if (files == null || files.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
				}
			}
			return new UrlEncodedFormEntity(pairs, UTF8);
		}
		CustomMultipartEntity entity = new CustomMultipartEntity();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					entity.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(), UTF8));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<String, FileWrapper> e : files.entrySet()) {
			entity.addPart(e.getKey(), new FileBody(e.getValue()));
		}
		final long total = entity.getContentLength();
		entity.setFileSize(total > 0 ? total : null);
		entity.setListener(new CustomMultipartEntity.ProgressListener() {
			private int lastPercent = -1;

			@Override
			public void transferred(float num) {
				int percent = (int) (num * 100);
				if (percent != lastPercent) {
					lastPercent = percent;
					loading(callBack, total > 0 ? total : 0, total > 0 ? (long) (num * total) : 0);
				}
			}
		});
		return entity;
	}
}
