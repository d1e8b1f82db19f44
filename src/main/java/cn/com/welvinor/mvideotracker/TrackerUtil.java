/*
 * Small helpers for the tracker: debug logging through Android's Log, and string values saved in
 * the app-private preferences file named by PREFS.
 */
package cn.com.welvinor.mvideotracker;

import android.content.Context;
import android.util.Log;

/** Logging and the tracker's small saved values. */
public class TrackerUtil {

    static final String PREFS = "vvtracker";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void saveValue(Context context, String key, String value) {
        // apply writes to disk in the background; a read right after sees the new value in memory,
        // but the file may not be written yet.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
