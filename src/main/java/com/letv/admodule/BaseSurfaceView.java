/*
 * A SurfaceView that registers itself as its own holder callback and asks to be drawn above other
 * media surfaces. It tracks whether its surface exists and records the fixed buffer size last set
 * through setSurfaceSize, which VideoView reads when starting a player.
 */
package com.letv.admodule;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 封装surfaceView，避免视频层遮盖其它层的问题
 */
public class BaseSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    private boolean surfaceReady = false;

    public int surfaceWidth = 0;
    public int surfaceHeight = 0;

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Places this surface above other media surfaces in the window, so it is not hidden behind
        // another video layer; both constructors do this and register the callback.
        setZOrderMediaOverlay(true);
        getHolder().addCallback(this);

    }

    public BaseSurfaceView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().addCallback(this);
    }

    /**
     * Fixes the buffer size and records it; VideoView.startPlayer prefers these recorded values
     * over the measured size when both are nonzero.
     */
    public void setSurfaceSize(int width, int height) {
        this.getHolder().setFixedSize(width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }


    public void surfaceCreated(SurfaceHolder holder) {
        logState("surfaceCreated ");
        // surfaceReady is true from creation until destruction of the surface.
        surfaceReady = true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        logState("surface destory");
        surfaceReady = false;
    }

    private void logState(String logInfo) {
        Log.v("VideoView", "[surfaceView]" + logInfo);
    }
}
