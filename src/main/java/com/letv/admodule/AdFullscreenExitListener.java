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
        this.adView.noSoundIcon.setVisibility(View.GONE);
        this.adView.hasSoundIcon.setVisibility(View.VISIBLE);
        this.adView.setVolume(this.adView.mode);
    }
}
