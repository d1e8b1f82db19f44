/*
 * Answers a playback capability question from the running device's API level alone, with no other
 * checks.
 */
package com.lecloud.common.base.util;

import android.os.Build;

public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * Whether the system player plays HLS (m3u8): Android 4.0 (API 14) and later.
	 */
	public static boolean isSupportM3u8() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
