/*
 * A TimerTask that calls the reporter's flushCachedReports on every timer run, on the timer's own
 * thread.
 */
package com.braroto.sdk.bi;

import java.util.TimerTask;

/** Each poll sends the cached (failed) reports again. */
class PollTask extends TimerTask {
    private final BiReporter reporter;

    PollTask(BiReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.flushCachedReports();
    }
}
