/*
 * Close-button handler for the ad web page that finishes its owning WebViewActivity on any tap.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class WebViewCloseListener implements OnClickListener {
    final WebViewActivity activity;

    WebViewCloseListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
