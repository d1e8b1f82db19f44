/*
 * Each code becomes the what of an empty message, so the handler deals with it later on its looper
 * rather than inside the caller.
 */
package com.letv.admodule;

/**
 * Passes the ad video's player status codes on to the ad view's handler (timer and reports).
 */
class AdStateListenerImpl implements AdStateListener {
    final AdView adView;

    AdStateListenerImpl(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onStateChanged(int state) {
        adView.handler.sendEmptyMessage(state);
    }
}
