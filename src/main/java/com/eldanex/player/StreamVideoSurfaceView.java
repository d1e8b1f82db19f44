/*
 * Hosts the player's video surface and the render thread that draws into it, with m_glRunnable
 * marking a running thread. Surface callbacks drive the thread. surfaceCreated marks the surface
 * available, turns the video channel on and starts the thread. surfaceDestroyed clears the flag,
 * signals the thread and joins it. surfaceChanged passes the new size to the player.
 * setStreamingPlayer also starts the thread if the surface already exists, so attaching the player
 * before or after surface creation both end in a running thread.
 */
package com.eldanex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.letv.player.BaseSurfaceView;

public class StreamVideoSurfaceView extends BaseSurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = "libMediaPlayer";

    private StreamingPlayer player = null;

    /**
     * True between surfaceCreated and surfaceDestroyed; the render thread polls it both while
     * waiting and while rendering.
     */
    private boolean isSurfaceAvailable = false;
    private GLRunnable m_glRunnable;
    private Thread m_glThread;

    public StreamVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets this surface sit above another media surface in the same window.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().addCallback(this);
    }

    public void setStreamingPlayer(StreamingPlayer player) {
        this.player = player;

        if (this.isSurfaceAvailable())
            ensureGLThread();

    }

    public void ensureGLThread() {
        Log.e(TAG, "ensureGLThread [address]" + m_glRunnable);
        // A new thread starts only when none is recorded; the runnable captures the current
        // player, so a later setStreamingPlayer does not change what a running thread draws.
        if (m_glRunnable == null) {
            m_glRunnable = new GLRunnable(this, player);
            m_glThread = new Thread(m_glRunnable, "GL_Thread");
            m_glThread.start();
        } else {
            Log.e(TAG, "runnable is not null");
        }
    }

    @Override
    public boolean isSurfaceAvailable() {
        return isSurfaceAvailable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("surfaceCreated ");
        isSurfaceAvailable = true;
        // Turns the video channel on and, when a player is set, starts the render thread.
        restoreVideoResource();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("surface destory");
        isSurfaceAvailable = false;
        // Blocks this callback until the render thread has finished, through the join in
        // releaseVideoResource.
        releaseVideoResource("cause by ssurface Destroyed");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        log("surfaceChanged w = " + w + ", h = " + h);
        if (player != null) {
            player.setViewSize(w, h);
        }
    }

    public void restoreVideoResource() {
        log("restoreVideoResource");
        if (player != null)
            player.enableVideoChannel(true);
        if (player != null)
            ensureGLThread();
    }

    public void releaseVideoResource(String reason) {
        stopGLThread(reason);
        // The surface is going: the render thread ends (video channel off, EGL destroyed) before
        // this returns, so it never runs on into a render thread started for the next surface.
        if (m_glThread != null) {
            try {
                // m_glThread keeps the last thread started, so a later release joins a thread that
                // has already finished and returns at once.
                m_glThread.join();
            } catch (InterruptedException e) {
                PlayerLog.printStackTrace(e);
            }
        }
    }

    /**
     * Only signals the thread and forgets its runnable so the next ensureGLThread starts a fresh
     * one; it does not wait for the thread to end.
     */
    public void stopGLThread(String reason) {
        if (m_glRunnable != null) {
            if (m_glRunnable.stop())
                m_glRunnable = null;
        }

        m_glRunnable = null;
    }

    final void log(String str) {
        PlayerLog.d(TAG, "[surfaceView]" + str);
    }

}
