/*
 * Unmute handler, the counterpart of AdMuteListener. It swaps the icons back and reapplies
 * savedVolume; if mute was never pressed, whatever savedVolume holds is applied.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdUnmuteListener implements OnClickListener {
    final AdView adView;

    AdUnmuteListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * Restores the volume saved in savedVolume by AdMuteListener.
     */
    public void onClick(View v) {
        this.adView.noSoundIcon.setVisibility(View.GONE);
        this.adView.hasSoundIcon.setVisibility(View.VISIBLE);
        this.adView.setVolume(this.adView.savedVolume);
    }
}
