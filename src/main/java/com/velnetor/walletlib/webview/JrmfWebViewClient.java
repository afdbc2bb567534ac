/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded there, and returning
 * false lets the WebView proceed.
 */
package com.velnetor.walletlib.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JrmfWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return false;
    }

}
