/*
 * Shows a web page in an in-app WebView, chosen by an integer key passed in the launching intent.
 * initView installs the WebView clients and settings. initData reads the key and shows a loading
 * dialog, and for key 272 it sets the title and loads the user agreement page. Page progress comes
 * back through JrmfWebChromeClient into progressChange, which closes the loading dialog once
 * progress reaches 95.
 */
package com.velnetor.walletlib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.webview.JrmfWebChromeClient;
import com.velnetor.walletlib.webview.JrmfWebViewClient;

public class WebViewActivity extends BaseActivity implements JrmfWebChromeClient.WebLoadChangeListener {
    private WebView webView;

    /**
     * The key is stored under "fromKey", the same name initData reads.
     */
    public static void intent(FragmentActivity fromActivity, int fromKey) {
        Intent intent = new Intent(fromActivity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_webview;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.webView);
        initWebView();
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Only key 272 is handled; for any other value, including 0 when the key is absent, no
        // title or URL is set.
        int fromKey = bundle.getInt("fromKey");
        // The dialog is opened before loading starts, and progressChange is what closes it.
        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        if (fromKey == 272) {
            titleBar.setTitle("用户协议");
            String url = "https://api.wallet-provider.example/static/protocol/agreement.html";
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        webView.setWebViewClient(new JrmfWebViewClient());
        JrmfWebChromeClient chromeClient = new JrmfWebChromeClient();
        // Registers this activity for progress updates. The chrome client calls its listener
        // without a null check, so this must happen before loadUrl.
        chromeClient.setWebLoadChangeListener(this);
        webView.setWebChromeClient(chromeClient);

        webView.requestFocus();

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true); // 把图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        /**************** 同js交互所需的API ******************/
        mWebSettings.setDomStorageEnabled(true); // 开启DOM storage API功能
        mWebSettings.setDatabaseEnabled(true); //开启database storage API功能
        // 8 MiB: 1024 * 1024 * 8 = 8,388,608 bytes.
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小
        mWebSettings.setAppCacheEnabled(true); //开启Application Cache 功能
        // The app's private cache directory holds the application cache.
        String appCachePath = getCacheDir().getAbsolutePath();
        mWebSettings.setAppCachePath(appCachePath);
        /***************************************************/
        mWebSettings.setSupportZoom(true);// 支持缩放
        mWebSettings.setBuiltInZoomControls(true);// 支持手势缩放
        mWebSettings.setAllowFileAccess(true);// 允许访问文件
        mWebSettings.setSavePassword(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public void progressChange(int newProgress) {
        // Every update at or above 95 calls dialogCloseLoading again, for example once at 95 and
        // once more at 100.
        if (newProgress >= 95) {
            DialogDisplay.getInstance().dialogCloseLoading(this);
        }
    }


}
