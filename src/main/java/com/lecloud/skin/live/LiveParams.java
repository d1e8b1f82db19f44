/*
 * Describes one live playback request, which names either a liveId or a streamId. The title-only
 * constructor leaves liveId null, and the streamId is expected through setStreamId. autoPlay is
 * final and is true unless the three-argument constructor passes false.
 */
package com.lecloud.skin.live;

/**
 * 请求参数
 */
public class LiveParams {

    /**
     * 该参数若不设则自动获取
     */
    private String title;

    /**
     * 播放的直播id
     */
    private String liveId;

    private final boolean autoPlay;

    private String streamId;

    public LiveParams(String liveId, String title) {
        this(liveId, title, true);
    }

    /**
     * Used by LivePlayCenter for stream-id playback, with the id set right after construction.
     */
    public LiveParams(String title) {
        this.title = title;
        autoPlay = true;
    }

    public LiveParams(String liveId, String title, boolean autoPlay) {
        this.liveId = liveId;
        this.title = title;
        this.autoPlay = autoPlay;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
