/*
 * Page client that keeps every link the ad web page follows inside the same WebView instead of
 * handing it to another app.
 */
package com.letv.admodule;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The url is loaded into this view and true is returned, which tells the WebView the host
        // has handled the navigation.
        view.loadUrl(url);
        return true;
    }
}
