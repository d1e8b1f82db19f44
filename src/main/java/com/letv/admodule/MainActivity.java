/*
 * Demo activity that finds an AdBannerView in its layout, gives it a callback and an empty request
 * config, and forwards resume and pause to it. It also posts DurationLogTask once, one second
 * after creation.
 */
package com.letv.admodule;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;

import com.lecloud.ad.model.AdRequestConfig;

public class MainActivity extends Activity {

    private String videoUrl = "http://v1.cztv.com/cztv/vod/2015/08/20/7f90c6743660406485593791fe133ead/h264_1500k_mp4.mp4";
    AdBannerView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets a translucent window pixel format before the layout containing the video views is
        // inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Static setup runs with the application context before the banner view is looked up.
        AdBannerView.initViews(getApplicationContext());
        adView = (AdBannerView)findViewById(R.id.ad);

        adView.setCallback(new AdEventListener(this));

        adView.onAdInfo(new AdRequestConfig());

        // The handler is created on the main thread, so the task runs there 1000 ms later.
        new Handler().postDelayed(new DurationLogTask(this), 1000l);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // adView is null only if the layout has no view with that id.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Ignores every status: the switch has only a default branch, which returns.
     */
    final void handleStatus(int status) {
        switch (status) {
            default:
                return;
        }
    }
}
