/*
 * Turns raw connectivity broadcasts into edge events for one play center, keeping only whether the
 * last state seen was a loss.
 */
package com.lecloud.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.skin.util.NetworkUtils;

/**
 * Connectivity broadcasts for a play center: a loss calls netWorkChange(false, ..) once, and the
 * first broadcast with the network back after that loss calls reNetWorkChange(true, type name).
 * Broadcasts that change nothing (still up, still down) are ignored.
 */
class NetworkReceiver extends BroadcastReceiver {
	final BasePlayCenter center;
	/**
	 * Starts false, so nothing fires while the network stays up; because the connectivity
	 * broadcast is sticky, registering while offline reports the loss at once.
	 */
	private boolean lost = false;

	NetworkReceiver(BasePlayCenter center) {
		this.center = center;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		// Availability is checked through the center's context, not the broadcast's.
		if (!NetworkUtils.isNetworkAvailable(center.mContext)) {
			if (!lost) {
				lost = true;
				center.netWorkChange(false, "no network");
			}
		} else if (lost) {
			lost = false;
			center.reNetWorkChange(true, activeTypeName());
		}
	}

	private String activeTypeName() {
		ConnectivityManager manager = (ConnectivityManager) center.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// e.g. "WIFI" or "MOBILE"; empty when no network is active.
		return info == null ? "" : info.getTypeName();
	}
}
