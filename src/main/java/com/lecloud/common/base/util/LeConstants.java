/*
 * Holds the SDK's context and developer-mode flag in static fields that the whole library reads.
 */
package com.lecloud.common.base.util;

import android.content.Context;

/**
 * SDK-wide settings: the context given to LeCloud.init (its application context is kept) and the
 * developer mode that LeCloud.isDebug switches (off by default; LeLog drops all but errors then).
 */
public class LeConstants {

	private static Context sContext;
	/**
	 * volatile so that a switch made on one thread is seen by logging on other threads.
	 */
	private static volatile boolean sDeveloperMode = false;

	private LeConstants() {
	}

	public static void setContext(Context context) {
		// Falls back to the given context when it has no application context; null clears the
		// stored one.
		Context app = context == null ? null : context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setDeveloperMode(boolean developerMode) {
		sDeveloperMode = developerMode;
	}

	public static boolean isDeveloperMode() {
		return sDeveloperMode;
	}
}
