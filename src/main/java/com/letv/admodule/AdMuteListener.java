/*
 * Mute button handler. It swaps the sound icons and sets the ad view's volume to 0, leaving the
 * previous level in savedVolume for AdUnmuteListener to restore.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdMuteListener implements OnClickListener {
    final AdView adView;

    AdMuteListener(AdView adView) {
        this.adView = adView;
    }

    public void onClick(View v) {
        this.adView.hasSoundIcon.setVisibility(View.GONE);
        this.adView.noSoundIcon.setVisibility(View.VISIBLE);
        // The volume must be saved before muting; reading it afterwards would store 0 and restore
        // silence.
        this.adView.savedVolume = this.adView.getVolume();
        this.adView.setVolume(0);
    }
}
