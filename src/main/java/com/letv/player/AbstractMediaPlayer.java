/*
 * Abstract contract for a streaming media player. It covers attaching to a BaseSurfaceView or a
 * plain SurfaceView, play, pause, resume, seek and stop, position, duration and buffer queries,
 * channel toggles, view sizing and a PlayerCallback for status events. The only shared state is
 * the surface callback, which starts null and is set through setSurfaceCallback.
 */
package com.letv.player;

import android.view.SurfaceView;

public abstract class AbstractMediaPlayer {
    public SurfaceCallback mSurfaceCallback;

    /**
     * All of these arguments are ignored here; subclasses must store any they need themselves.
     */
    public AbstractMediaPlayer(String url, int t, int offset, int head, int tail1, int curLevel, int allLevel, String tvID, String pid) {
        this.mSurfaceCallback = null;
    }

    public AbstractMediaPlayer() {
        this.mSurfaceCallback = null;
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.mSurfaceCallback = surfaceCallback;
    }

    public abstract void attachSurfaceView(BaseSurfaceView baseSurfaceView);

    public abstract void attachSurfaceView(SurfaceView surfaceView);

    public abstract int GetBufferedPercent();

    public abstract float GetActualVideoHeight();

    public abstract float GetActualVideoWidth();

    public abstract void detachView();

    public abstract void enableAudioChannel(boolean enable);

    public abstract void enableVideoChannel(boolean enable);

    public abstract void forceStop();

    public abstract boolean isPlaying();

    public abstract boolean play();

    public abstract float playerGetCurrentPosition();

    public abstract long playerGetTotalDuration();

    public abstract void playerPause();

    public abstract void playerResume();

    public abstract void playerSeekToPosition(float seconds);

    public abstract void setStreamingPlayerCallBack(PlayerCallback playerCallback);

    public abstract void setViewSize(int width, int height);

    public abstract void stop();
}
