/*
 * Hosts a WebView with JavaScript, DOM storage, a wide viewport and overview mode turned on.
 * onCreate reads the extra and the flag, sets the title bar, and loads fullUrl of the given url,
 * or shows a toast when the url is missing. The WebViewClient keeps http and https links inside
 * the view and shows or hides pbWeb, and the chrome client moves the bar's progress and may supply
 * the title. A choice in the more menu reaches moreDo as an index, and moreDo works on currentUrl.
 */
package com.sytevio.wq.modules.assist.webview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.ShareUtil;
import com.sytevio.wq.data.base.WebViewData;

/**
 * 网页: shows the page of the "WebViewData" extra (title and url) with a load progress bar; the
 * title's right button offers refresh, copy link, open in the browser and share, unless
 * "bHideMore". Back goes back in the page history first.
 */
public class WebViewActivity extends SharedDetailTitleActivity {

	private WebView webView;
	private ProgressBar pbWeb;
	private WebViewData webViewData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The extra's key is the class's simple name, "WebViewData", the same literal that
		// QRScanActivity uses. webViewData may be null, so each later use checks it.
		webViewData = (WebViewData) getIntent().getSerializableExtra(WebViewData.class.getSimpleName());
		boolean bHideMore = getIntent().getBooleanExtra("bHideMore", false);

		webView = (WebView) findViewById(R.id.webView);
		pbWeb = (ProgressBar) findViewById(R.id.pbWeb);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https itself. Any other scheme,
				// such as "tel:123", goes to an outside app, and true is returned even when no app
				// takes it, so the WebView never tries to load it.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					L.e("no app for " + url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pbWeb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pbWeb.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pbWeb.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title is used only when no title was given.
				if (webViewData == null || StrUtil.isEmptyOrNull(webViewData.getTitle())) {
					sharedTitleView.initTopBanner(title);
				}
			}
		});

		String title = webViewData != null ? webViewData.getTitle() : null;
		if (bHideMore) {
			sharedTitleView.initTopBanner(title);
		} else {
			sharedTitleView.initTopBanner(title, R.drawable.title_more);
		}
		if (webViewData != null && StrUtil.notEmptyOrNull(webViewData.getUrl())) {
			webView.loadUrl(fullUrl(webViewData.getUrl()));
		} else {
			L.toastShort("网页地址为空");
		}
	}

	/** A bare host ("www.example/..." or "host/path") gets "http://". */
	static String fullUrl(String url) {
		// Trimmed first so that leading spaces do not stop the scheme pattern from matching.
		String u = url.trim();
		if (u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			return u;
		}
		return "http://" + u;
	}

	public WebView getWebView() {
		return webView;
	}

	private String currentUrl() {
		// Prefers the page the WebView is actually on, after redirects and followed links. Before
		// any load it falls back to the given url, and to "" when there is none.
		String url = webView.getUrl();
		return StrUtil.notEmptyOrNull(url) ? url
				: (webViewData != null && StrUtil.notEmptyOrNull(webViewData.getUrl()) ? fullUrl(webViewData.getUrl()) : "");
	}

	@Override
	public void onClick(View v) {
		// While there is page history the left button works like the back key; super.onClick runs
		// only once the history is empty.
		if (v == sharedTitleView.getButtonLeft() && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onClick(v);
		if (v == sharedTitleView.getButtonRight()) {
			// A one-element array lets the anonymous listener reach the dialog, which is only
			// assigned after the listener has been built.
			final Dialog[] dialog = new Dialog[1];
			dialog[0] = DialogUtil.initLongClickDialog(this, null,
					new String[] { "刷新", "复制链接", "在浏览器中打开", "分享" }, new View.OnClickListener() {
						@Override
						public void onClick(View item) {
							dialog[0].dismiss();
							// The cast expects an Integer tag equal to the item's index in the
							// array above: 0 is refresh and 3 is share.
							moreDo((Integer) item.getTag());
						}
					});
			dialog[0].show();
		}
	}

	private void moreDo(int which) {
		String url = currentUrl();
		switch (which) {
		case 0:
			webView.reload();
			break;
		case 1:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("url", url));
			L.toastShort("已复制");
			break;
		case 2:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				L.toastShort("没有可以打开网页的应用");
			}
			break;
		case 3:
			// The share title is the page's title, or else the given title; the url is used only
			// when there is no WebViewData.
			String title = StrUtil.notEmptyOrNull(webView.getTitle()) ? webView.getTitle()
					: (webViewData != null ? webViewData.getTitle() : url);
			ShareUtil.getInstance(this).share(this, title, title, url);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			// Stops loading and destroys the view before the activity is torn down; after this,
			// webView must not be used.
			webView.destroy();
		}
		super.onDestroy();
	}
}
