package com.lecloud.skin;

/**
 * 
 * 播放进度回调，缓冲百分比，播放总长度  <br>
 */
public interface PlayerProgressCallback {

    /**
     * 
     * @param isLiving 是否是直播 true是，false不是
     * @param bufferPercent 缓冲百分比
     * @param videoLength 视频总长度
     */
    void callback(boolean isLiving,int bufferPercent,long videoLength);
}
