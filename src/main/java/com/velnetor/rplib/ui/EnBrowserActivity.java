/*
 * Shows a web page in a WebView, titled from the "title" extra and loaded from the "url" extra.
 * The back button steps back through the page history before it closes the screen.
 */
package com.velnetor.rplib.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnetor.rplib.R;
import com.velnetor.tools.utils.StringUtil;

/**
 * 网页：用户协议等。Extras: url, title, isProtocol, isWallet.
 */
public class EnBrowserActivity extends BaseActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_en_browser;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient makes links open inside this WebView instead of in another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Without extras nothing loads and the bar keeps its layout title.
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("title");
        if (StringUtil.isNotEmpty(title)) {
            actionBarView.setTitle(title);
        }
        String url = bundle.getString("url");
        if (StringUtil.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
