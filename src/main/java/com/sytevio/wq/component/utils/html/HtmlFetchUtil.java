/*
 * Downloads a web page on a background thread, pulls a title, description and picture out of its
 * HTML with regular expressions, and reports the outcome on the main thread. Each call takes a
 * number from the shared WebViewUtil. If another fetch begins or the screen drops this one before
 * the answer comes, the listener gets fetchCancel instead. Network or parse failures give
 * fetchError, and a page without a title gives fetchComplete with null.
 */
package com.sytevio.wq.component.utils.html;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sytevio.utils.L;
import com.sytevio.wq.data.html.LinksData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页链接解析: fetches a page and reads its title, description and first picture for a link card.
 */
public class HtmlFetchUtil {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static void getHtmlLinkData(final Activity ctx, final String url, final HtmlFetchInterface listener) {
		final WebViewUtil holder = WebViewUtil.getInstanse(ctx);
		// Taken on the calling thread before the download starts, so a removeWebView or a newer
		// fetch made in the meantime makes this one stale.
		final int fetch = holder.begin();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				LinksData data = null;
				boolean error = false;
				try {
					data = parse(url, load(url));
				} catch (Exception e) {
					L.e("fetch " + url + " " + e);
					error = true;
				}
				final LinksData result = data;
				final boolean failed = error;
				// The listener is always called on the main looper, so it may touch views.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!holder.isCurrent(fetch)) {
							listener.fetchCancel();
						} else if (failed) {
							listener.fetchError();
						} else {
							listener.fetchComplete(result);
						}
					}
				});
			}
		}).start();
	}

	private static String load(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setInstanceFollowRedirects(true);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reading stops once 512 KiB are collected, and a chunk read after that point is
			// dropped, so the kept body is at most 512 KiB plus less than one 8 KiB buffer.
			while ((n = in.read(buf)) > 0 && out.size() < 512 * 1024) {
				out.write(buf, 0, n);
			}
			in.close();
			String charset = "UTF-8";
			String type = conn.getContentType();
			if (type != null) {
				// The charset comes from the Content-Type header, so "text/html; charset=GBK"
				// gives GBK. A missing or unsupported charset leaves UTF-8, and a charset declared
				// only inside the HTML is not read.
				Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(type);
				if (m.find() && Charset.isSupported(m.group(1))) {
					charset = m.group(1);
				}
			}
			return new String(out.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * A page without a title gives null (no card); the picture is og:image or the first img,
	 * made absolute against the page.
	 */
	static LinksData parse(String url, String html) throws Exception {
		// og:title is preferred over the title element; the meta patterns match only when the
		// property or name attribute comes before content.
		String title = first(html, "<meta[^>]+property=[\"']og:title[\"'][^>]+content=[\"']([^\"']*)[\"']");
		if (title == null) {
			title = first(html, "<title[^>]*>([^<]*)</title>");
		}
		if (title == null || title.trim().length() == 0) {
			return null;
		}
		String content = first(html, "<meta[^>]+name=[\"']description[\"'][^>]+content=[\"']([^\"']*)[\"']");
		String image = first(html, "<meta[^>]+property=[\"']og:image[\"'][^>]+content=[\"']([^\"']*)[\"']");
		if (image == null) {
			image = first(html, "<img[^>]+src=[\"']([^\"']+)[\"']");
		}
		if (image != null) {
			image = new URL(new URL(url), image).toString();
		}
		LinksData data = new LinksData();
		data.setUrl(url);
		data.setTitle(title.trim());
		data.setContent(content != null ? content.trim() : "");
		data.setImage(image != null ? image : "");
		return data;
	}

	private static String first(String html, String regex) {
		// DOTALL lets a match span lines; only the first match counts.
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		return m.find() ? m.group(1) : null;
	}
}
