/*
 * Forwards WebView loading progress, 0 to 100, to a single registered listener after the default
 * handling.
 */
package com.velnetor.walletlib.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JrmfWebChromeClient extends WebChromeClient {
    private WebLoadChangeListener mListener;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // mListener has no null check, so setWebLoadChangeListener must be called before progress
        // arrives.
        mListener.progressChange(newProgress);
    }

    public interface WebLoadChangeListener {
        void progressChange(int newProgress);
    }

    /**
     * 加载变化监听
     */
    public void setWebLoadChangeListener(WebLoadChangeListener listener) {
        mListener = listener;
    }


}
