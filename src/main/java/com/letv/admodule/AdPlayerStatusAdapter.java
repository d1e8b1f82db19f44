/*
 * Player-status object the ad SDK queries while an ad plays. Only the ad time is live, read from
 * the owning banner; the rect, the video time and the pause, resume and log calls return fixed
 * values or do nothing.
 */
package com.letv.admodule;

import android.graphics.Rect;

import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

class AdPlayerStatusAdapter implements IPlayerStatusDelegate {
    final AdBannerView ownerAd;

    AdPlayerStatusAdapter(AdBannerView adBannerView) {
        this.ownerAd = adBannerView;
    }

    public Rect getPlayerRect() {
        return null;
    }

    /**
     * Scales getRemainingTime by 1000, so a remaining value of 5 is reported as 5000.
     */
    public int getCurADPlayerCurTime() {
        return this.ownerAd.getRemainingTime() * 1000;
    }

    public int getVideoCurrentTime() {
        return 0;
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }

    public void WriteLog(String date, String endTime, String adId) {
    }
}
