/*
 * Reads battery level, clock time and WiFi connection for display, and formats durations. Static
 * read methods query the system on every call, while an instance captures the battery broadcast,
 * the 12/24 setting and the connectivity service once in its constructor, so its battery and time
 * getters report those as of construction.
 */
package com.lecloud.skin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class DeviceStatus {

	public static int readBatteryPercent(Context context) {

		// get an intent with action=ACTION_BATTERY_CHANGED
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// get charging status
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// While charging, the fixed value 120 is returned and the level is not read.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			// charging
			return 120;
		} else {
			// get battery level from the intent
			int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
			int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);
			// Level is scaled to a percentage with integer division; for example level 37 on scale
			// 50 gives 3700 / 50 = 74.
			return level * 100 / scale;
		}

	}

	public DeviceStatus(Context context) {
		// registerReceiver with a null receiver just returns the current sticky battery broadcast,
		// so batteryIntent is a one-time snapshot that is never refreshed.
		batteryIntent = context.registerReceiver(null, batteryFilter);
		batteryExtras = batteryIntent.getExtras();

		resolver = context.getContentResolver();
		timeFormat = android.provider.Settings.System.getString(resolver, android.provider.Settings.System.TIME_12_24);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	Intent batteryIntent;
	Bundle batteryExtras;

	/**
	 * Same rule as readBatteryPercent but on the constructor's snapshot, so repeated calls return
	 * the same value.
	 */
	public int getBatteryPercent() {

		// get charging status
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			// charging
			return 120;
		} else {
			// get battery level from the intent
			int level = batteryExtras.getInt(BatteryManager.EXTRA_LEVEL);
			int scale = batteryExtras.getInt(BatteryManager.EXTRA_SCALE);
			return level * 100 / scale;
		}

	}

	public static String readCurrentTime(Context context) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);

		int hour;
		// Only the setting value "24" selects the 0 to 23 hour; null or anything else uses the
		// 12-hour field, so 13:05 reads "01:05" in 12-hour mode and "13:05" in 24-hour mode, with
		// no AM/PM marker.
		if (timeFormat != null && timeFormat.equals("24")) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = calendar.get(Calendar.HOUR);
		}

		return new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString();
	}

	Calendar calendar = Calendar.getInstance();
	ContentResolver resolver;
	String timeFormat;
	ConnectivityManager connectivity;
	NetworkInfo[] networkInfos;

	public String getCurrentTime() {
		// The shared calendar is reset to now on each call, but timeFormat was read once in the
		// constructor, so later changes to the 12/24 setting are not seen.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int minute = calendar.get(Calendar.MINUTE);
		int hour;
		if (timeFormat != null && timeFormat.equals("24")) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = calendar.get(Calendar.HOUR);
		}

		return new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString();
	}

	/**
	 * 检测网络状况，已连接 WIFI 时返回 70，否则返回 100
	 */
	public static int readNetworkQuality(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return 70;
					}
				}
				return 100;
			}
		}
		return 100;
	}

	/**
	 * 检测网络状况，已连接 WIFI 时返回 70，否则返回 100
	 */
	public int getNetworkQuality() {
		// networkInfos is refreshed on each call; type names are compared exactly against "WIFI",
		// so only a connected entry of that type yields 70.
		if (connectivity != null) {
			networkInfos = connectivity.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getTypeName().equals("WIFI") && networkInfos[i].isConnected()) {
						return 70;
					}
				}
				return 100;
			}
		}
		return 100;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, each zero-padded to two digits; hours are
	 * not wrapped, so 3725 gives "01:02:05" and 90000 gives "25:00:00".
	 */
	public static String formatDuration(int duration) {
		final int sec = duration % 60;
		final int min = duration / 60 % 60;
		final int hour = duration / 3600;
		StringBuilder builder = new StringBuilder();
		Formatter formatter = new Formatter(builder, Locale.getDefault());
		try {
			builder.setLength(0);
			return formatter.format("%02d:%02d:%02d", hour, min, sec).toString();
		} finally {
			formatter.close();
		}
	}
}
