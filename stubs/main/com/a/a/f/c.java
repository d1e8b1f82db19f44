package com.a.a.f;

import android.util.Log;

/**
 * Stand-in for the log helper of the com.a.a library: {@code a} logs an error with its cause,
 * {@code b} a debug line, both to android.util.Log under the tag "LeDownload".
 */
public final class c {

    private static final String TAG = "LeDownload";

    private c() {
    }

    public static void a(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void b(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
