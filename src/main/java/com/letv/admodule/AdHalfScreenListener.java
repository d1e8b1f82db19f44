/*
 * Click handler for the half-screen button. It shows pipFullButton, hides fullHalfButton,
 * registers the ad view's playback listener so later callbacks reach it, and then asks the video
 * view to toggle orientation.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdHalfScreenListener implements OnClickListener {
    final AdView adView;

    AdHalfScreenListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * Shows pipFullButton instead of fullHalfButton, the reverse of AdFullScreenListener. adView
     * is registered before the toggle.
     */
    public void onClick(View v) {
        this.adView.pipFullButton.setVisibility(View.VISIBLE);
        this.adView.fullHalfButton.setVisibility(View.GONE);
        this.adView.videoView.setPlaybackListener(this.adView.playListener);
        this.adView.videoView.toggleOrientation();
    }
}
