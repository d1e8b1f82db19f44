/*
 * Chrome client for the ad web page whose progress and title callbacks are empty, so this client
 * ignores load progress and page titles.
 */
package com.letv.admodule;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
