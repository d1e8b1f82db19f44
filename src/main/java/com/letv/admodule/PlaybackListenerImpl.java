/*
 * Maps the video view's AdActionListener callbacks onto the ad view. Stop finishes the ad, a URL
 * change updates adUrl, and the other two callbacks only notify the host. Each notification is
 * skipped when no callback is set.
 */
package com.letv.admodule;

/**
 * The ad view's playback listener: the end of the ad video ends the ad, and the video's turns to
 * full screen and back are told to the host as events 5 and 6.
 */
class PlaybackListenerImpl implements AdActionListener {
    final AdView adView;

    PlaybackListenerImpl(AdView adView) {
        this.adView = adView;
    }

    /** Sent when the video goes back from full screen. */
    @Override
    public void onAdComplete() {
        if (adView.callback != null) {
            adView.callback.onAdEvent(6);
        }
    }

    /** Sent when the video goes to full screen. */
    @Override
    public void onAdSkip() {
        if (adView.callback != null) {
            adView.callback.onAdEvent(5);
        }
    }

    @Override
    public void onStop() {
        adView.onAdFinished();
    }

    @Override
    public void onUrlChanged(String url) {
        // Keeps adUrl in step with what the video now plays.
        adView.adUrl = url;
    }
}
