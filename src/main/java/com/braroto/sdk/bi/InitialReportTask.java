/*
 * A Runnable that calls the reporter's startHeartbeat when run; it holds only the reporter it was
 * built with.
 */
package com.braroto.sdk.bi;

/** Runs 15 s after start(): sends the first "time" report and starts the heartbeat timer. */
class InitialReportTask implements Runnable {
    private final BiReporter reporter;

    InitialReportTask(BiReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.startHeartbeat();
    }
}
