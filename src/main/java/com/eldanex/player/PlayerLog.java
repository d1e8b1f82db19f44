/*
 * Static wrappers over android.util.Log for the player library.
 */
package com.eldanex.player;

import android.util.Log;

/**
 * The player library's log: Android's log.
 */
public final class PlayerLog {

    private PlayerLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because Log rejects a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        // Every stack trace is logged at error level under the fixed tag PlayerLog.
        Log.e("PlayerLog", Log.getStackTraceString(t));
    }
}
