/*
 * A read-only view of one playback session that the reporter queries field by field. Its one
 * write, saveKey, stores the session key that getKey returns later. Every value except getPlayTime
 * is a string, and under this contract a null getter result leaves that field out of the report.
 */
package com.braroto.sdk.bi;

/**
 * What one playback session gives the play reports (BiReporter) and IR events. The controller's
 * PlayStatsProvider answers it from the playing controller; a getter with nothing to say returns
 * null and its field is left out of the report.
 */
public interface StatsInfo {
    /** Seconds: the position on demand, the wall clock for live ("pt" is the step between beats). */
    long getPlayTime();

    /** Video length in seconds ("vlen"). */
    String getDuration();

    /** The URL being played ("url"). */
    String getUrl();

    String getExtraInfo();

    /** "1" when the config is an AP playback, else "0" ("ap"). */
    String getApFlag();

    /** "0" on demand, "1" live ("ty"). */
    String getPlayMode();

    String getBusyFlag();

    String getQuality();

    /** The GPC video id ("vid"). */
    String getVideoId();

    /** The customer ("custid"). */
    String getCustomerId();

    /** The report channel ("ch"): the customer the video or live belongs to. */
    String getChannel();

    String getLiveId();

    /** Keeps the session key ("lc") that later reports of the session reuse. */
    void saveKey(String key);

    String getKey();

    String getPlayState();

    /** Milliseconds spent buffering ("bt" of block, "tc" of play). */
    String getBufferStartTime();

    /** The definition playing ("vt"). */
    String getDefinition();

    String getStreamId();

    /** The action-live activity ("cid"). */
    String getActivityId();

    String getUserId();

    /** How many times the auth request was retried ("ry"). */
    String getRetry();

    /** The page the player sits in ("ref"). */
    String getReferrer();

    /** The zone ("zid"). */
    String getZoneId();
}
