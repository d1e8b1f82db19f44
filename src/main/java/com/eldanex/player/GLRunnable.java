/*
 * Runs the render loop for one player on its own thread. It waits for the view's surface, sets up
 * EGL (GL ES 2 first, then 1.x), and then calls the player's renderVideo repeatedly. The loop ends
 * when stop() sets the exit flag, the surface goes away, or the player reports it has stopped. The
 * volatile bExit flag is how other threads end the loop. The player's surfaceThreadIsStop flag is
 * cleared in the constructor and set again before each return of run(), so forceStop can wait on
 * it.
 */
package com.eldanex.player;

import android.view.SurfaceHolder;

class GLRunnable implements Runnable {

    /**
     * Supplies the surface state, the holder and logging, and is asked to stop this thread once
     * the player has stopped.
     */
    final StreamVideoSurfaceView videoView;
    private StreamingPlayer player;
    private StreamingPlayerEGLHelper eglHelper;
    /**
     * Written by stop() on another thread and read on every pass of both loops in run(); volatile
     * makes that write visible here without locking.
     */
    private volatile boolean bExit;

    public GLRunnable(StreamVideoSurfaceView videoView, StreamingPlayer player) {
        this.videoView = videoView;
        bExit = false;
        this.player = player;
        // The player's render thread runs from now until run() ends.
        if (player != null)
            player.surfaceThreadIsStop = false;
    }

    @Override
    public void run() {

        // Created and initialized inside run(), so EGL is set up on the same thread that renders.
        eglHelper = new StreamingPlayerEGLHelper();
        videoView.log("run start, wait creating surface");

        // Polls about once per millisecond until surfaceCreated marks the surface available; a
        // stop() during this wait returns without touching EGL.
        while (!videoView.isSurfaceAvailable()) {
            if (bExit) {
                videoView.log("exit for surfaceunavailable");
                if (player != null)
                    player.surfaceThreadIsStop = true;
                return;
            }

            try {
                Thread.sleep(1, 10);
            } catch (InterruptedException e) {
                PlayerLog.printStackTrace(e);
            }
        }
        videoView.log("init gl surface");
        // Checked again because the surface can go away between the poll and this point; the
        // render loop below tests the same flag before drawing.
        if (videoView.isSurfaceAvailable()) {
            SurfaceHolder surfaceHolder = videoView.surfaceView.getHolder();

            // Try GL ES 2 first, then fall back to 1.x
            if (eglHelper.initialize(surfaceHolder, 2)) {
                videoView.log("EGL initialized for GL ES version 2");
            } else if (eglHelper.initialize(surfaceHolder, 1)) {
                videoView.log("EGL initialized for GL ES version 1.x");
            } else {
                videoView.log("Error initializing EGL. GL thread terminating...");
                eglHelper = null;
                if (player != null)
                    player.surfaceThreadIsStop = true;
                return;
            }
        } else {
            videoView.log("EGL initialized for GL ES : surfaceHolder error !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        videoView.log("start rendering");

        while (!bExit && videoView.isSurfaceAvailable()) {
            if (player == null || player.hasStopped()) {
                // stopGLThread calls stop() on this runnable, so bExit is set and the next loop
                // test ends the loop.
                videoView.stopGLThread("cause by player is null");
            } else {
                // A result of -1 means nothing was drawn, for example an invalid play id; sleeping
                // 50 ms avoids a busy spin, while any other result loops at once.
                if (player.renderVideo() == -1) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        PlayerLog.printStackTrace(e);
                    }
                }
            }
        }

        // Set before the video channel is turned off and EGL is destroyed, so forceStop's waiting
        // loop can end from this point on.
        if (player != null)
            player.surfaceThreadIsStop = true;

        videoView.log("GL thread begin exiting...");
        if (player != null)
            player.enableVideoChannel(false);

        if (eglHelper != null) {
            videoView.log("GL thread begin destroy EGL...");
            eglHelper.destroy();
            eglHelper = null;
            videoView.log("GL thread EGL destroyed.");
        }

        videoView.log("GL thread finsih exit.");
    }

    /**
     * Only raises the flag, with no interrupt and no join; it always returns true, which
     * stopGLThread uses to drop its reference.
     */
    public boolean stop() {
        bExit = true;
        return true;
    }

}
