/*
 * Read-only model of one activity's answer, with a bounds-checked accessor over its camera lives.
 */
package com.lecloud.skin.actionlive.model;

import java.util.List;

/**
 * 活动信息: the activity service's answer for one activity id. Gson fills the fields by name.
 * An unknown activity comes back with errCode/errMsg set and no lives.
 */
public class ActionInfo {
	private String activityName;
	/** ark ad id; empty means no pre-roll ad */
	private String ark;
	private String errCode;
	private String errMsg;
	private List<LiveInfo> liveInfos;

	public String getActivityName() {
		return activityName;
	}

	public String getArk() {
		return ark;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/** The number of cameras (lives) the activity has. */
	public int getLiveNum() {
		return liveInfos == null ? 0 : liveInfos.size();
	}

	/** The live of camera i, or null when there is no such camera. */
	public LiveInfo getLiveInfo(int i) {
		// e.g. with three lives, an i of -1 or 3 gives null, as does any i when the answer has no
		// lives list.
		if (liveInfos == null || i < 0 || i >= liveInfos.size()) {
			return null;
		}
		return liveInfos.get(i);
	}

	/**
	 * May be null when the answer had no lives; getLiveNum and getLiveInfo guard against that.
	 */
	public List<LiveInfo> getLiveInfos() {
		return liveInfos;
	}
}
