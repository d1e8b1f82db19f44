/*
 * Static facade that sends log messages to the Android console (android.util.Log), to a shared
 * LeFileLogger, or to both, chosen per call by LeLogMode. The warn, info, debug and verbose paths
 * do nothing unless LeConstants.isDeveloperMode() is true, but the error paths log in every mode.
 * Each message is first prefixed with the calling thread's name and id (in developer mode only),
 * and error messages also get a banner ahead of that prefix.
 */
package com.lecloud.common.base.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * LeLog 日志类
 */
public class LeLog {
    private static final boolean SDK_DEBUG = true;

    /**
     * One file logger shared by every call. freeLogFiles asks it to check and free log files.
     */
    private static LeFileLogger fileLog = new LeFileLogger();

    /**
     * Banner prepended to every error message. Its lines are separated by "<br>", which the
     * console paths turn into newlines and the file paths keep as written.
     */
    private static String shenshou;

    public enum LeLogMode {
        KLogConsoleOnly, KLogFileOnly, KLogConsoleFile;
    }

    static {
        shenshou =
                "<br>" + "  \u2503\uff3c\u256d\u256d\u256d\u256d\u256d\uff0f\u2503<br>"
                        + "  \u2503\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2503 \u3000<br>"
                        + "  \u2503\u3000\u3000\u3000\u2501\u3000\u3000\u3000\u2503<br>"
                        + "  \u2503\u3000\u2533\u251b\u3000\u2517\u2533\u3000\u2503\u7cdf\u7cd5\uff0c\u618b\u4e0d\u4f4f\u62c9\u51fa\u6765\u4e86\u5566\uff5e<br>"
                        + "  \u2503\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2503<br> "
                        + " \u2503\u3000  \u2570\u252c\u252c\u252c\u256f\u3000 \u2503<br> "
                        + " \u2503\u3000\u3000 \u2570\u2014\u256f\u3000  \u2503 <br> "
                        + " \u2517\u2501\u2513\u3000\u3000\u3000\u250f\u2501\u251b<br>"
                        + "\u3000\u3000  \u2503\u3000\u3000\u3000\u2503\u3000\u3000<br> "
                        + "\u3000\u3000 \u2503\u3000\u3000\u3000\u2503 <br>"
                        + "\u3000\u3000  \u2503\u3000\u3000\u3000\u2517\u2501\u2501\u2501\u2513 <br>"
                        + "\u3000\u3000  \u2503\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u2523\u2501\u2501\u2501\u2501\u2513 <br>"
                        + "\u3000\u3000  \u2503\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u250f\u2501\u2501\u2501\u2501\u251b \u3000\u3000\u25e2<br> "
                        + "\u3000\u3000 \u2517\u2513\u2513\u250f\u2501\u2533\u2513\u250f\u251b \u3000\u3000\u3000\u3000\u3000\u3000\u25e2\u25e4\u25e2\u25e3<br>"
                        + "\u3000\u3000 \u3000 \u2503\u252b\u252b\u3000\u2503\u252b\u252b \u3000\u3000\u3000\u3000\u3000\u3000\u25e2\u25e3\u25e2\u25e4\u2588\u25e3<br> "
                        + "\u3000\u3000 \u3000\u2517\u253b\u251b\u3000\u2517\u253b\u251b \u3000\u3000\u3000\u3000\u3000\u25e2\u2588\u25e2\u25e3\u25e5\u25e3\u2588\u25e3<br> ";
    }

    /**
     * Returns for example "[main-1]" for thread "main" with id 1. Outside developer mode it
     * returns "", so messages go out unchanged.
     */
    public static String getPrefix() {
        if (LeConstants.isDeveloperMode()) {
            return "[" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId() + "]";
        }
        return "";
    }

    /**
     * Returns "" for null. It also returns "" when the throwable or any of its causes is an
     * UnknownHostException, so network-lookup failures log only the message. Otherwise it returns
     * the full printStackTrace text.
     */
    public static String getStackTraceString(Throwable tr) {

        if (tr == null) {
            return "";
        }

        // No stack trace when any cause is an UnknownHostException.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void e(LeLogMode mode, String tag, String msg, Throwable tr) {
        // When tr is null or its trace is suppressed, the message still ends in a trailing "\n".
        msg = msg + "\n" + getStackTraceString(tr);
        e(mode, tag, msg);
    }

    /**
     * Unlike the other levels there is no developer-mode check here, so errors are always logged.
     * A null mode makes the switch throw a NullPointerException.
     */
    public static void e(LeLogMode mode, String tag, String msg) {
        LeConstants.isDeveloperMode();
        // Order is banner, then thread prefix, then message.
        msg = shenshou + getPrefix() + msg;
        switch (mode) {
            case KLogFileOnly:
                fileLog.e(tag, msg);
                break;
            case KLogConsoleFile:
                // Only the console copy has "<br>" converted to newlines. The file receives the
                // raw markers.
                Log.e(tag, msg.replaceAll("<br>", "\n"));
                fileLog.e(tag, msg);
                break;
            case KLogConsoleOnly:
            default:
                Log.e(tag, msg.replaceAll("<br>", "\n"));
                break;
        }
    }

    /**
     * Without a mode, warnings go to both the console and the file.
     */
    public static void w(String tag, String msg) {
        w(LeLogMode.KLogConsoleFile, tag, msg);
    }

    public static void w(LeLogMode mode, String tag, String msg) {
        if (!LeConstants.isDeveloperMode()) {
            return;
        }
        msg = getPrefix() + msg;
        switch (mode) {
            case KLogFileOnly:
                fileLog.w(tag, msg);
                break;
            case KLogConsoleFile:
                Log.w(tag, msg);
                fileLog.w(tag, msg);
                break;
            case KLogConsoleOnly:
            default:
                Log.w(tag, msg);
                break;
        }
    }

    public static void i(LeLogMode mode, String tag, String msg) {
        if (!LeConstants.isDeveloperMode()) {
            return;
        }
        msg = getPrefix() + msg;
        switch (mode) {
            case KLogFileOnly:
                fileLog.i(tag, msg);
                break;
            case KLogConsoleFile:
                Log.i(tag, msg);
                fileLog.i(tag, msg);
                break;
            case KLogConsoleOnly:
            default:
                Log.i(tag, msg);
                break;
        }
    }

    /**
     * Without a mode, debug messages go only to the console, unlike w(tag, msg).
     */
    public static void d(String tag, String msg) {
        d(LeLogMode.KLogConsoleOnly, tag, msg);
    }

    public static void d(LeLogMode mode, String tag, String msg) {
        if (!LeConstants.isDeveloperMode()) {
            return;
        }
        msg = getPrefix() + msg;
        switch (mode) {
            case KLogFileOnly:
                fileLog.d(tag, msg);
                break;
            case KLogConsoleFile:
                Log.d(tag, msg);
                fileLog.d(tag, msg);
                break;
            case KLogConsoleOnly:
            default:
                Log.d(tag, msg);
                break;
        }
    }

    public static void v(LeLogMode mode, String tag, String msg) {
        if (!LeConstants.isDeveloperMode()) {
            return;
        }
        msg = getPrefix() + msg;
        switch (mode) {
            case KLogFileOnly:
                fileLog.v(tag, msg);
                break;
            case KLogConsoleFile:
                Log.v(tag, msg);
                fileLog.v(tag, msg);
                break;
            case KLogConsoleOnly:
            default:
                Log.v(tag, msg);
                break;
        }
    }

    /**
     * Builds the message followed by one indented line per frame of the current thread's stack.
     * The frames include this method and the trace call itself. The result goes through v, so it
     * is logged at verbose level and gets the thread prefix there.
     */
    public static void logStackTrace(LeLogMode mode, String tag, String msg) {
        if (!LeConstants.isDeveloperMode()) {
            return;
        }

        StringBuilder sb = new StringBuilder(msg + " stacktrace:" + "\n");
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append("    " + element + "\n");
        }
        v(mode, tag, sb.toString());
    }

    /**
     * Delegates to the shared file logger. Nothing here restricts it to developer mode.
     */
    public static void freeLogFiles() {
        fileLog.checkAndFreeLogFiles();
    }

}
