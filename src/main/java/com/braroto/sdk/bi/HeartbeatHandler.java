/*
 * A Handler bound to the main looper, so work posted to it runs on the main thread; the reporter
 * argument is not stored.
 */
package com.braroto.sdk.bi;

import android.os.Handler;
import android.os.Looper;

/** The reporter's main-thread handler: carries the delayed first heartbeat (InitialReportTask). */
class HeartbeatHandler extends Handler {
    HeartbeatHandler(BiReporter reporter) {
        super(Looper.getMainLooper());
    }
}
