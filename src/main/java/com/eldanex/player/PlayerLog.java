package com.eldanex.player;

import android.util.Log;

/**
 * The player library's log: Android's log, with a switch to silence the debug lines.
 */
public final class PlayerLog {

    /** Debug lines are written only while this is true. */
    public static volatile boolean debug = true;

    private PlayerLog() {
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e("PlayerLog", Log.getStackTraceString(t));
    }
}
