/*
 * Self-rescheduling ad progress loop that keeps the ad view's countdown, timer listener and per-ad
 * status tracking in step with the video position. Each run stops for good once the timer is
 * missing or at zero. Otherwise it updates the countdown and reposts itself every 200 ms until the
 * ad view is paused.
 */
package com.letv.admodule;

import com.letv.adlib.managers.status.ad.AdStatusManager;

class AdProgressTicker implements Runnable {
    final AdView adView;

    AdProgressTicker(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        // Ends the loop by removing any queued updateTask; no repost follows.
        if (this.adView.timerView == null || this.adView.timerView.getSeconds() <= 0) {
            this.adView.removeCallbacks(this.adView.updateTask);
            return;
        }
        int nextPos = this.adView.videoView.getCurrentPosition();
        // A position of 0 is skipped, as is a position past currentAdTime, so the countdown never
        // goes negative; for example, 15000 and 4000 set 11000.
        if (nextPos != 0 && this.adView.currentAdTime >= nextPos) {
            this.adView.timerView.setSeconds(this.adView.currentAdTime - nextPos);
            if (this.adView.timerListener != null) {
                this.adView.timerListener.adTimer(this.adView.currentAdTime - nextPos);
            }

            // With more than one ad, a change in findCurrentAdIndex closes the previous ad's
            // status manager before a new one starts for the current ad's element.
            if (this.adView.ads != null && this.adView.ads.size() > 1 && this.adView.currentIndex != this.adView.findCurrentAdIndex()) {
                this.adView.currentIndex = this.adView.findCurrentAdIndex();
                if (this.adView.statusManager != null) {
                    this.adView.statusManager.onAdPlayComplete();
                }
                this.adView.statusManager = new AdStatusManager(this.adView.ads.get(this.adView.currentIndex).element);
                this.adView.statusManager.onAdPlayStart();
            }
        }
        // The loop stops while paused; it only resumes if someone posts the task again.
        if (!this.adView.paused) {
            this.adView.postDelayed(this, 200);
        }
    }
}
