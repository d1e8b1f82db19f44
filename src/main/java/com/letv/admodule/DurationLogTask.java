/*
 * Runnable that, on each run, writes the total duration of the main activity's ad video to the
 * debug log.
 */
package com.letv.admodule;

import android.util.Log;

class DurationLogTask implements Runnable {
    final MainActivity activity;

    DurationLogTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        Log.d("MainActivity", "----------------duration:" + this.activity.adView.videoView.getTotalDuration());
    }
}
