/*
 * Turns numeric status messages into AdView calls. One code lazily creates the status manager from
 * the first ad and reports play start. Others pause or resume the timer updates, stop them and
 * report completion, or forward a load error.
 */
package com.letv.admodule;

import android.os.Handler;
import android.os.Message;

import com.letv.adlib.managers.status.ad.AdStatusManager;

/**
 * 处理广告播放状态消息
 */
class AdViewHandler extends Handler {
    final AdView adView;

    AdViewHandler(AdView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The manager is created only once, and creating it reads element of index 0, so
            // adView.ads must hold at least one item.
            case 8:
                if (adView.statusManager == null) {
                    adView.statusManager = new AdStatusManager(
                            adView.ads.get(0).element);
                    adView.statusManager.onAdPlayStart();
                }
                break;
            case 2:
                adView.pauseUpdates();
                break;
            case 3:
                adView.resumeUpdates();
                break;
            // Stops updates without the pause report that pauseUpdates would send.
            case 19:
                adView.stopUpdates();
                if (adView.statusManager != null) {
                    adView.statusManager.onAdPlayComplete();
                }
                break;
            case -1:
                if (adView.statusManager != null) {
                    adView.statusManager.onAdLoadError();
                }
                break;
            default:
                break;
        }
    }
}
