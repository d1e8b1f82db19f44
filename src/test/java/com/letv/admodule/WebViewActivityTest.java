/*
 * Opens WebViewActivity with title and url extras under Robolectric and checks four things: the
 * title is shown, the url is loaded in the WebView, the WebView client takes over a link and loads
 * it in the same view, and the back image finishes the activity.
 */
package com.letv.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page an ad link opens (as AdView.openAdLink starts it). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTitleAndPageKeepsLinksInsideAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "广告").putExtra("url", "http://ad.example/ad/page?id=ad1");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("广告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://ad.example/ad/page?id=ad1", shadowOf(web).getLastLoadedUrl());

        // a link in the page loads in the same WebView
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ad.example/ad/page?id=ad2"));
        // getLastLoadedUrl records the latest loadUrl call, so this shows the client loaded the
        // link itself after returning true.
        assertEquals("http://ad.example/ad/page?id=ad2", shadowOf(web).getLastLoadedUrl());

        // performClick runs the click listener at once on this thread, so isFinishing can be
        // checked on the next line.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
