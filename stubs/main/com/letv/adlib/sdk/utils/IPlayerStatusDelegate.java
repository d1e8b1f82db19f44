package com.letv.adlib.sdk.utils;

import android.graphics.Rect;

/**
 * Stand-in for the ad SDK's (com.letv.adlib) player status delegate: the player side answers the
 * SDK's questions about the ad being played through it.
 */
public interface IPlayerStatusDelegate {
    Rect getPlayerRect();

    int getCurADPlayerCurTime();

    int getVideoCurrentTime();

    void pauseVideo();

    void resumeVideo();

    void WriteLog(String date, String endTime, String adId);
}
