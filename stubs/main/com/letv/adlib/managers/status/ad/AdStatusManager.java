package com.letv.adlib.managers.status.ad;

import com.letv.adlib.sdk.types.AdElementMime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's (com.letv.adlib) per-ad status reporter. The real one reports each
 * ad's progress to the ad server; this one records the reports, in order, in {@link #REPORTS} as
 * "event mediaFileUrl" (e.g. "start http://ad.example/ad/media?id=ad1").
 */
public class AdStatusManager {
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());
    private final AdElementMime element;

    public AdStatusManager(AdElementMime element) {
        this.element = element;
    }

    private void report(String event) {
        REPORTS.add(event + " " + (element == null ? null : element.mediaFileUrl));
    }

    public void onAdPlayStart() {
        report("start");
    }

    public void onAdPlayComplete() {
        report("complete");
    }

    public void onAdClicked() {
        report("click");
    }

    public void onAdPaused() {
        report("pause");
    }

    public void onAdResumed() {
        report("resume");
    }

    public void onAdLoadError() {
        report("error");
    }
}
