/*
 * Derives the device id and the play-session id and keeps both in static fields, so every caller
 * in the process sees the same values. The session id is built on the device id, and only destroy
 * or refUUID replace it.
 */
package com.lecloud.common.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device and session identifiers sent with requests and reports.
 */
public class DataUtils {

	private static String sDeviceId;
	private static String sUUID;

	private DataUtils() {
	}

	/**
	 * A value for a request parameter: "-" when empty, else the value.
	 */
	public static String getData(String data) {
		return TextUtils.isEmpty(data) ? "-" : data;
	}

	/**
	 * MD5 of the Android id, maker and model: the same on every call for one device.
	 */
	public static String generateDeviceId(Context context) {
		// Computed once per process, so the context of the first call fixes the value; a null
		// context there hashes an empty Android id.
		if (sDeviceId == null) {
			sDeviceId = md5(getAndroidId(context) + "_" + Build.MANUFACTURER + "_" + Build.MODEL);
		}
		return sDeviceId;
	}

	/**
	 * MD5 of the text's UTF-8 bytes, in lower-case hex.
	 */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// %02x keeps leading zeros and prints negative bytes as two unsigned digits, so the 16
			// digest bytes always give 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The play session id "deviceId_time": kept until refUUID or destroy.
	 */
	public static String getUUID(Context context) {
		if (sUUID == null)
			refUUID(context);
		return sUUID;
	}

	/**
	 * Always replaces the session id, even when one exists, with the device id, "_" and the
	 * current milliseconds.
	 */
	public static String refUUID(Context context) {
		sUUID = generateDeviceId(context) + "_" + System.currentTimeMillis();
		return sUUID;
	}

	public static String getAndroidId(Context context) {
		if (context == null)
			return "";
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getCPUType() {
		// e.g. "CPU ABI: arm64-v8a,armeabi-v7a" on a device supporting both ABIs.
		return "CPU ABI: " + TextUtils.join(",", Build.SUPPORTED_ABIS);
	}

	/**
	 * Ends the play session: the next getUUID makes a new id.
	 */
	public static void destroy() {
		sUUID = null;
	}
}
