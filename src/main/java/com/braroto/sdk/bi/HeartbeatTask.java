/*
 * A TimerTask that calls the reporter's reportHeartbeat on every run, on the timer's thread rather
 * than the main thread.
 */
package com.braroto.sdk.bi;

import java.util.TimerTask;

/** Each beat of the heartbeat timer sends a "time" report. */
class HeartbeatTask extends TimerTask {
    private final BiReporter reporter;

    HeartbeatTask(BiReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.reportHeartbeat();
    }
}
