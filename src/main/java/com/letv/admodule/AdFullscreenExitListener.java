package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdFullscreenExitListener implements OnClickListener {
    final AdView adView;

    AdFullscreenExitListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * Restores the volume saved in mode by AdFullscreenEnterListener.
     */
    public void onClick(View v) {
        this.adView.noSoundIcon.setVisibility(8);
        this.adView.hasSoundIcon.setVisibility(0);
        this.adView.setVolume(this.adView.mode);
    }
}
