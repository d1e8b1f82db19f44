/*
 * Turns an ad load result into ad view state and playback in a fixed order: store the list,
 * duration, address and index, tell the host 2, start the timer, then play.
 */
package com.letv.admodule;

import com.lecloud.ad.AdLoadListener;
import com.lecloud.ad.model.AdItem;

import java.util.ArrayList;

/**
 * Receives the ads from {@code AdRequester} and starts them: the timer counts their total length
 * down while the video plays the address that holds them in order. No ad is event 4.
 */
class AdRequestCallback implements AdLoadListener {
    final AdBannerView adView;

    AdRequestCallback(AdBannerView adView) {
        this.adView = adView;
    }

    @Override
    public void onLoaded(int code, String data, int duration, ArrayList<AdItem> list) {
        // A code other than 1, a null list or an empty list all count as no ad: the host hears 4
        // and nothing is stored or played.
        if (code != 1 || list == null || list.isEmpty()) {
            if (adView.callback != null) {
                adView.callback.onAdEvent(4);
            }
            return;
        }
        // State is written before the callback and updateTimer so both see the new list, the total
        // length and index 0.
        adView.ads = list;
        adView.currentAdTime = duration;
        adView.adUrl = data;
        adView.currentIndex = 0;
        if (adView.callback != null) {
            adView.callback.onAdEvent(2);
        }
        adView.updateTimer();
        adView.videoView.play(data);
        adView.play();
    }
}
