/*
 * A single callback that delivers the outcome of an ad request: a code, the playback address, the
 * total duration and the list of ads.
 */
package com.lecloud.ad;

import com.lecloud.ad.model.AdItem;

import java.util.ArrayList;

/**
 * Result of {@link AdRequester#requestAd}: code 1 with the address that plays the ads, their total
 * length in seconds and the ads that play; code 0 with nothing when there is no ad to play.
 */
public interface AdLoadListener {
    void onLoaded(int code, String data, int duration, ArrayList<AdItem> list);
}
