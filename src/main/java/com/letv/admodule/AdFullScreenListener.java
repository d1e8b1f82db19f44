/*
 * Click handler for the full-screen button. It hides pipFullButton, shows fullHalfButton,
 * registers the ad view's playback listener so the video's later callbacks reach it, and then asks
 * the video view to toggle orientation.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdFullScreenListener implements OnClickListener {
    final AdView adView;

    AdFullScreenListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * Shows fullHalfButton instead of pipFullButton, the reverse of AdHalfScreenListener. adView is
     * registered before the toggle.
     */
    public void onClick(View v) {
        this.adView.pipFullButton.setVisibility(View.GONE);
        this.adView.fullHalfButton.setVisibility(View.VISIBLE);
        this.adView.videoView.setPlaybackListener(this.adView.playListener);
        this.adView.videoView.toggleOrientation();
    }
}
