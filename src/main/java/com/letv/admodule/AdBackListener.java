/*
 * Back-button handler of the ad view. It reads the orientation through ScreenUtils, then either
 * swaps the size buttons and rotates the video, mirroring AdHalfScreenListener, or closes the
 * hosting Activity.
 */
package com.letv.admodule;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.lecloud.skin.util.ScreenUtils;

class AdBackListener implements OnClickListener {
    final AdView adView;

    AdBackListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * In landscape this returns to portrait; in portrait it finishes the host, so adView.context
     * must be an Activity or the cast fails.
     */
    public void onClick(View v) {
        // In landscape go back to portrait, otherwise leave the screen
        if (ScreenUtils.isLandscape(this.adView.context)) {
            // This is the same button swap as AdHalfScreenListener, so the control for going full
            // screen shows again once the view is back in portrait.
            this.adView.pipFullButton.setVisibility(View.VISIBLE);
            this.adView.fullHalfButton.setVisibility(View.GONE);
            // adView is registered before the toggle so it receives the playback callbacks that
            // follow.
            this.adView.videoView.setPlaybackListener(this.adView.playListener);
            this.adView.videoView.toggleOrientation();
        } else {
            ((Activity) this.adView.context).finish();
        }
    }
}
