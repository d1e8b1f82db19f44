/*
 * Thin wrapper over one private SharedPreferences file for storing and reading strings.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared preferences file of the given name (private mode).
 */
public class SPHelper {

	private final SharedPreferences mPreferences;

	public SPHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background, but a following getString already sees the new
		// value.
		mPreferences.edit().putString(key, value).apply();
	}

	/** The stored value, or null when none. */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}
}
