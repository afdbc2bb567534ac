package com.sytevio.utils.http.okserver.download;

import com.sytevio.utils.L;
import com.sytevio.utils.RefreshObjEvent;
import com.sytevio.utils.http.okgo.callback.FileCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs file downloads over OkHttp, three at a time, one task per tag. Each state change and
 * progress step is posted on EventBus as a RefreshObjEvent of type -12 with the task's
 * DownloadPress; the receiver of those events calls the task's FileCallback.
 */
public class DownloadManager {

	public static final int NONE = 0;
	public static final int WAITING = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int FINISH = 4;
	public static final int ERROR = 5;

	/** Event type of a download state. */
	public static final int EVENT_TYPE = -12;

	/** Progress events closer together than this (ms) are left out. */
	private static final long PROGRESS_INTERVAL = 200;

	private static DownloadManager instance;

	private final OkHttpClient client = new OkHttpClient();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<String, DownloadPress> tasks = new ConcurrentHashMap<String, DownloadPress>();
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Downloads url into targetPath under the task key tag. While a task with the same tag is
	 * waiting or running, only its listener is replaced.
	 */
	public void addTask(String url, String targetPath, String tag, FileCallback listener) {
		DownloadPress old = tasks.get(tag);
		if (old != null && (old.getState() == WAITING || old.getState() == DOWNLOADING)) {
			old.setListener(listener);
			return;
		}
		final DownloadPress press = new DownloadPress(url, targetPath, tag, listener);
		press.setState(WAITING);
		tasks.put(tag, press);
		post(press);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(press);
			}
		});
	}

	/**
	 * Stops every running download and forgets all tasks.
	 */
	public void clearTask() {
		for (Call call : calls.values()) {
			call.cancel();
		}
		calls.clear();
		tasks.clear();
	}

	private void download(DownloadPress press) {
		if (tasks.get(press.getTag()) != press) {
			return;
		}
		Call call = client.newCall(new Request.Builder().url(press.getUrl()).build());
		calls.put(press.getTag(), call);
		Response response = null;
		try {
			response = call.execute();
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			ResponseBody body = response.body();
			press.setTotalLength(body.contentLength());
			press.setState(DOWNLOADING);
			post(press);
			File target = new File(press.getTargetPath());
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = body.byteStream();
			FileOutputStream out = new FileOutputStream(target);
			long start = System.currentTimeMillis();
			long lastPost = 0;
			long current = 0;
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					long now = System.currentTimeMillis();
					press.setDownloadLength(current);
					long total = press.getTotalLength();
					press.setProgress(total > 0 ? (float) current / total : 0f);
					long elapsed = Math.max(1, now - start);
					press.setNetworkSpeed(current * 1000 / elapsed);
					if (now - lastPost >= PROGRESS_INTERVAL) {
						lastPost = now;
						post(press);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (press.getTotalLength() < 0) {
				press.setTotalLength(current);
			}
			press.setProgress(1f);
			press.setState(FINISH);
			post(press);
		} catch (Exception e) {
			if (call.isCanceled()) {
				press.setState(PAUSE);
				return;
			}
			L.e("download " + press.getUrl() + " failed: " + e);
			press.setError(e.getMessage(), e);
			press.setState(ERROR);
			post(press);
		} finally {
			calls.remove(press.getTag());
			if (response != null) {
				response.close();
			}
		}
	}

	private void post(DownloadPress press) {
		EventBus.getDefault().post(new RefreshObjEvent(EVENT_TYPE, press));
	}
}
