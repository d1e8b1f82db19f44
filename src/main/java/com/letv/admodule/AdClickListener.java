/*
 * Forwards clicks on the ad's click button to AdView.openAdLink, which opens the current ad's
 * link.
 */
package com.letv.admodule;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final AdView adView;

    AdClickListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        adView.openAdLink();
    }
}
