/*
 * Click handler that sends every tap on its view to the ad view's openAdLink, which decides
 * whether anything opens.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class AdPlayClickListener implements OnClickListener {
    final AdView adView;

    AdPlayClickListener(AdView adView) {
        this.adView = adView;
    }

    public void onClick(View v) {
        this.adView.openAdLink();
    }
}
