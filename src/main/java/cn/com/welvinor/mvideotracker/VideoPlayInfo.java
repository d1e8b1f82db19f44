/*
 * Mutable record of one video playback, carried as plain fields with getters and setters and
 * printed in full by toString. Some fields have only a getter or no accessor at all, so their
 * values come from the constructor alone.
 */
package cn.com.welvinor.mvideotracker;

/**
 * 视频播放信息
 */
public class VideoPlayInfo {
    private String uid;
    private String videoId;
    private long videoLength;
    private String customVal;
    private long playTime;
    private int heartTime;
    private int pauseCount;
    private String action;
    private long lastActionTime;
    private long preActionTime;
    private int rowId;

    /**
     * Strings start as "" rather than null, so a fresh object's getters and toString never show
     * null. Setters store whatever they are given, null included. rowId is not set here and keeps
     * Java's default 0.
     */
    public VideoPlayInfo(){
        uid = "";
        videoId = "";
        videoLength = 0;
        customVal = "";
        playTime = 0;
        heartTime = 0;
        pauseCount = 0;
        action = "";
        lastActionTime = 0;
        preActionTime = 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public String getCustomVal() {
        return customVal;
    }

    public void setCustomVal(String customVal) {
        this.customVal = customVal;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * No setter exists in this class, so this returns the constructor's 0.
     */
    public int getPauseCount() {
        return pauseCount;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Like pauseCount, nothing in this class changes it after construction, so it reads 0.
     */
    public int getHeartTime() {
        return heartTime;
    }

    @Override
    public String toString() {
        // Labels rowId as "_id" and videoId as "videoID", so log keys differ from the field names.
        return "VideoPlayInfo [_id=" + rowId + ", uid=" + uid + ", videoID="
                + videoId + ", videoLength=" + videoLength + ", customVal="
                + customVal + ", playTime=" + playTime + ", heartTime="
                + heartTime + ", pauseCount=" + pauseCount + ", action="
                + action + ", lastActionTime=" + lastActionTime
                + ", preActionTime=" + preActionTime + "]";
    }
}
