/*
 * A plain mutable holder of one playback's parameters, with a getter and setter per field and no
 * checks. Every string starts as null, seek starts at 0 and ap starts at false until set.
 */
package com.braroto.sdk.play.entity;

/**
 * What one playback is about: a live (live id or stream id) or an on-demand video (user unique,
 * video unique, the user's key, payer name and check code), plus the saved seek and definition
 * that ConfigDao keeps per user and video.
 */
public class Config {
    private String liveId;
    private String streamId;
    private String userUnique;
    private String videoUnique;
    private String userKey;
    private String payerName;
    private String checkCode;
    /**
     * Saved seek position; it is 0 when nothing was saved or set.
     */
    private int seek;
    private String defination;
    /**
     * True for an AP playback; StatsInfo reports it as "1", and false as "0".
     */
    private boolean ap;

    public String getLiveId() { return liveId; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getStreamId() { return streamId; }
    public void setStreamId(String streamId) { this.streamId = streamId; }
    public String getUserUnique() { return userUnique; }
    public void setUserUnique(String userUnique) { this.userUnique = userUnique; }
    public String getVideoUnique() { return videoUnique; }
    public void setVideoUnique(String videoUnique) { this.videoUnique = videoUnique; }
    public String getUserKey() { return userKey; }
    public void setUserKey(String userKey) { this.userKey = userKey; }
    public String getPayerName() { return payerName; }
    public void setPayerName(String payerName) { this.payerName = payerName; }
    public String getCheckCode() { return checkCode; }
    public void setCheckCode(String checkCode) { this.checkCode = checkCode; }
    public int getSeek() { return seek; }
    public void setSeek(int seek) { this.seek = seek; }
    public String getDefination() { return defination; }
    public void setDefination(String defination) { this.defination = defination; }
    public boolean isAp() { return ap; }
    public void setAp(boolean ap) { this.ap = ap; }
}
