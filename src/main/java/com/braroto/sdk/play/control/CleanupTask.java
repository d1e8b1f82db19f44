/*
 * A SilentTask whose background work reads the controller's current URL and CDE helper fields
 * directly and asks the helper to stop that URL.
 */
package com.braroto.sdk.play.control;

import com.lecloud.common.base.comm.SilentTask;

/** Runs off the main thread after the player stopped: tells CDE to stop serving the played URL. */
class CleanupTask extends SilentTask {
    private final PlayController controller;

    CleanupTask(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void runInBackground() {
        // The URL is read once, so the null check and the stopPlay call see the same value.
        String url = controller.currentUrl;
        if (controller.cdeHelper != null && url != null) {
            controller.cdeHelper.stopPlay(url);
        }
    }
}
