package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdFullscreenEnterListener implements OnClickListener {
    final AdView adView;

    AdFullscreenEnterListener(AdView adView) {
        this.adView = adView;
    }

    public void onClick(View v) {
        this.adView.hasSoundIcon.setVisibility(View.GONE);
        this.adView.noSoundIcon.setVisibility(View.VISIBLE);
        // The volume must be saved before muting; reading it afterwards would store 0 and restore
        // silence.
        this.adView.mode = this.adView.getVolume();
        this.adView.setVolume(0);
    }
}
