/*
 * Adapter from the ad module's callback to the demo activity. It holds the activity in a final
 * field for as long as this listener is referenced.
 */
package com.letv.admodule;

/**
 * The demo screen's ad callback: passes each ad event to {@link MainActivity#handleStatus}.
 */
class AdEventListener implements AdCallback {
    final MainActivity activity;

    AdEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdEvent(int type) {
        activity.handleStatus(type);
    }
}
