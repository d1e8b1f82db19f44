/*
 * Supplies playback stats to the BI reporter by reading the PlayController's package-private
 * fields at each call, so every value reflects the controller's state at report time. A non-empty
 * liveId marks live playback, which changes the play time and retry count. Several values are
 * fixed constants or null. The report key is stored in the controller's preferences under
 * "lc_key".
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.StatsInfo;
import com.braroto.sdk.play.auth.LiveAuth;
import com.lecloud.common.gpc.GpcHelper;

final class PlayStatsProvider implements StatsInfo {

	final PlayController controller;
	
	PlayStatsProvider(PlayController controller) {
		this.controller = controller;
	}
	
	@Override
	public long getPlayTime() {
		if (controller.player != null) {
			boolean isLive = !TextUtils.isEmpty(controller.liveId);
			// For live playback this is wall-clock seconds; for on-demand it is the player's
			// current position cast to long.
			return isLive ? System.currentTimeMillis() / 1000 : (long) controller.player.playerGetCurrentPosition();
		}
		return 0;
	}

	@Override
	public String getDuration() {
		if (controller.player != null) {
			long totalTime = controller.player.playerGetTotalDuration();
			// Values above 6000 are capped; for example, 7200 reports "6000" and 3000 reports
			// "3000".
			return totalTime > 6000 ? "6000" : "" + totalTime;
		}
		return null;
	}

	@Override
	public String getUrl() {
		return controller.currentUrl;
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

	@Override
	public String getApFlag() {
		if (controller.config != null) {
			return controller.config.isAp() ? "1":"0";
		}
		return null;
	}

	@Override
	public String getPlayMode() {
		// Only play modes 0 and 1 are reported; -1 and any other value give null.
		if (controller.playMode == -1) {
			return null;
		} else if (controller.playMode == 0) {
			return "0";
		} else if (controller.playMode == 1) {
			return "1";
		} else {			
			return null;
		}
	}

	@Override
	public String getBusyFlag() {
		return "0";
	}

	@Override
	public String getQuality() {
		return "100";
	}

	@Override
	public String getVideoId() {
		// -1 marks an unset video id, which is reported as null.
		if (controller.videoId != -1) {
			return String.valueOf(controller.videoId);
		} 
		return null;
	}

	@Override
	public String getCustomerId() {
		return controller.customerId;
	}

	@Override
	public String getLiveId() {
		if (controller.config != null) {
			return controller.config.getLiveId();
		}
		return null;
	}

	@Override
	public void saveKey(String key) {
		// saveKey and getKey share the "lc_key" preference entry.
		controller.preferences.putString("lc_key", key);
	}
	
	@Override
	public String getKey() {
		return controller.preferences.getString("lc_key");
	}

	@Override
	public String getPlayState() {
		return String.valueOf(controller.playState);
	}
	
	@Override
	public String getBufferStartTime() {
		return String.valueOf(controller.bufferStartTime);
	}
	
	@Override
	public String getDefinition() {
		return controller.definition;
	}

	@Override
	public String getStreamId() {
		return controller.getCurrentStreamId();
	}

	@Override
	public String getActivityId() {
		return controller.mAcitvityId;
	}

	@Override
	public String getUserId() {
		String uid = "";
		// An empty or null customer id is reported as null.
		if (!TextUtils.isEmpty(controller.customerId)) {
			uid = controller.customerId;
		} else {
			uid = null;
		}
		return uid;
	}

	@Override
	public String getChannel() {
		return controller.customerId;
	}

	@Override
	public String getRetry() {
		// The fallback-host count of the live auth, or the GPC retry number on demand.
		boolean isLive = !TextUtils.isEmpty(controller.liveId);
		return String.valueOf(isLive ? LiveAuth.getRetryCount() : GpcHelper.getRetryCount());
	}

	@Override
	public String getReferrer() {
		// A player inside an app has no referring page.
		return null;
	}

	@Override
	public String getZoneId() {
		return null;
	}
}
