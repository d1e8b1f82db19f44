/*
 * Logs play-flow steps under the tag "buildLog" and can seed the SDK context from the caller.
 */
package com.lecloud.common.base.util;

import android.content.Context;

import com.lecloud.common.base.util.LeLog.LeLogMode;

public class LogUtils {

	private static final String TAG = "buildLog";

	private LogUtils() {
	}

	/**
	 * One step of the play flow, logged to console and log file (developer mode only). The context
	 * serves as the SDK context when none was set, so that the log file has a place.
	 */
	public static void buildLog(String msg, Context context) {
		// An SDK context that was set earlier is never overwritten here.
		if (LeConstants.getContext() == null && context != null)
			LeConstants.setContext(context);
		LeLog.i(LeLogMode.KLogConsoleFile, TAG, msg);
	}
}
