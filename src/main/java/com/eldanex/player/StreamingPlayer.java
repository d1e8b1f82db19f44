/*
 * Java side of a native stream player. The constructor passes a weak reference to itself and the
 * stream settings to native_setup, which returns a play id. Playback, rendering and query calls
 * forward to native methods, and -1 marks the absence of a valid play id. Native code reports
 * status through postEventFromNative, which passes it to the registered callback and calls
 * forceStop on event -1. forceStop signals the attached view's render thread, then waits on a pool
 * thread for surfaceThreadIsStop before calling stop() and release().
 */
package com.eldanex.player;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.letv.player.AbstractMediaPlayer;
import com.letv.player.BaseSurfaceView;
import com.letv.player.PlayerCallback;

import java.lang.ref.WeakReference;

public class StreamingPlayer extends AbstractMediaPlayer {
    public static final int INVALID_PLAY_ID = -1;
    private static final String TAG = "StreamingPlayer";
    // native context
    @SuppressWarnings("unused")
    private int mNativeContext;
    private PlayerCallback mCallBack;
    /**
     * Set only by stop() and never cleared; once set, native events are dropped, isPlaying returns
     * false and the render thread ends its loop.
     */
    private boolean mIsStop = false;
    private boolean mIsNoUrl = false;
    private int playId = INVALID_PLAY_ID;
    private static int surfaceViewId = 0;
    private String mUrl;
    private boolean mNeedsVideo;
    private boolean mNeedsAudio;
    StreamVideoSurfaceView m_videoView;
    /**
     * Caller-chosen tag that is passed back in every status callback and included in log lines.
     */
    private int mPlayerFlag = -1;
    private String mPlayingUrl = "no url";
    /** True while no render thread draws for this player (none started yet, or it ended). */
    public volatile boolean surfaceThreadIsStop = true;
    private boolean mForPhoneState = false;
    /**
     * Only stored and returned; it holds -2 until setVideoState is called.
     */
    private int mCacheVideoState = -2;
    private boolean mIsFirstCreate = true;
    private boolean isForceStop = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the player.
     */
    public Handler handler = new Handler();

    public PlayerCallback getStreamingPlayerCallBack() {
        return mCallBack;
    }

    public void setPhoneState(boolean state) {
        mForPhoneState = state;
    }

    public boolean getPhoneState() {
        return mForPhoneState;
    }

    static {
        // Loaded once when the class is loaded, before native_initialize; a missing library raises
        // UnsatisfiedLinkError and the class becomes unusable.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("ggmedia");

        native_initialize();
    }

    public StreamingPlayer(String url, int playerFlag, int reconnect, int searchInfo, int com_type, int mute,
            int audio7F, String deviceType, String clientType) {
        surfaceThreadIsStop = true;
        mPlayerFlag = playerFlag;
        log("StreamingPlayer, url = " + url);

        // A null or empty URL is replaced by the text "no url", which is still passed to
        // native_setup and sets mIsNoUrl; for example, "" gives mUrl "no url" and getNoUrl() true.
        if (TextUtils.isEmpty(url)) {
            url = "no url";
        }
        mUrl = url;
        mNeedsVideo = true;
        mNeedsAudio = true;
        // If native returns -1, play returns false, stop skips _stop and renderVideo returns -1
        // without a native call.
        playId = native_setup(new WeakReference<StreamingPlayer>(this), mUrl, mNeedsVideo, mNeedsAudio, reconnect,
                searchInfo, com_type, mute, audio7F, deviceType, clientType);
        mPlayingUrl = url;
        if (TextUtils.equals(url, "no url"))
            mIsNoUrl = true;
    }

    // called from native
    @SuppressWarnings("rawtypes")
    private static void postEventFromNative(Object weakPlayer, int what, int playId, int videoProtocol, Object obj) {
        try {
            StreamingPlayer p = null;
            // weak reference to the StreamingPlayer passed to native_setup
            WeakReference wp = (WeakReference) weakPlayer;
            // The parameter is reused to hold the referent, which is null once the player has been
            // collected.
            weakPlayer = wp.get();

            if (weakPlayer != null) {

                p = (StreamingPlayer) weakPlayer;
                // After stop(), events are dropped before the callback runs; this includes -1, so
                // forceStop is not started again.
                if (p.mIsStop) {
                    return;
                }
                PlayerCallback callBack = p.getStreamingPlayerCallBack();
                p.log("postEventFromNative = " + what + "[threadName]:" + Thread.currentThread().getName());
                if (callBack == null) {
                    p.log("postEventFromNative streamingPlayerCallBack is null");
                } else {
                    callBack.videoStatus(what, p.getPlayerFlag(), p.playId);
                }
            } else {
                PlayerLog.e(TAG, "postEventFromNative StreamingPlayer obj had been gc");
            }

            // The callback has already been given -1; forceStop then runs only when the player was
            // still reachable and not stopped.
            if (what == -1) {
                if (p != null)
                    p.forceStop();

            }

            PlayerLog.d(TAG, "postEventFromNative ok [threadName]:" + Thread.currentThread().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerFlag(int flag) {
        mPlayerFlag = flag;
    }

    public int getPlayerFlag() {
        return mPlayerFlag;
    }

    public int getPlayerId() {
        return playId;
    }

    public String getPlayingUrl() {
        return mPlayingUrl;
    }

    public void setVideoState(int state) {
        mCacheVideoState = state;
    }

    public int getVideoState() {
        return mCacheVideoState;
    }

    public boolean getNoUrl() {
        return mIsNoUrl;
    }

    @Override
    public boolean play() {
        if (playId == INVALID_PLAY_ID)
            return false;
        _play();
        isForceStop = false;
        return true;
    }

    @Override
    public void stop() {
        // The flag and the callback are cleared before _stop, so events raised during the native
        // stop are dropped. Resetting playId makes a second stop skip _stop, and renderVideo
        // returns -1.
        mIsStop = true;
        mCallBack = null;
        if (playId == INVALID_PLAY_ID)
            return;
        _stop();
        playId = INVALID_PLAY_ID;
    }

    @Override
    public void forceStop() {
        // A detached view can't be asked to stop its render thread, nor is it waited for below.
        // The wait runs on a pool thread so the caller, possibly the native event thread, is not
        // blocked.
        if (m_videoView != null)
            m_videoView.stopGLThread("cause by forceStop");

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                int count = 0;

                // wait until the GL thread has finished before releasing the player (while a view is
                // attached)
                while (!surfaceThreadIsStop && m_videoView != null) {
                    try {
                        count += 10;
                        Thread.sleep(10);
                        log("[player] waiting to stop!");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                log("forceStop [threadName]:" + Thread.currentThread().getName());
                // release runs even when stop skipped the native call because the play id was
                // already invalid.
                stop();
                release();

            }
        });

    }

    public int renderVideo() {
        // Returns -1 without calling native code, which makes the render thread back off for 50
        // ms.
        if (playId == INVALID_PLAY_ID)
            return -1;

        return _renderVideo();
    }

    public void release() {
        mCallBack = null;
        _release();
    }

    @Override
    public void setStreamingPlayerCallBack(PlayerCallback onStreamingPlayerCallBack) {
        mCallBack = onStreamingPlayerCallBack;
    }

    @Override
    public void detachView() {
        // Only forgets the view; its render thread keeps running, and forceStop no longer waits
        // for it.
        m_videoView = null;
    }

    @Override
    public void attachSurfaceView(BaseSurfaceView gocaseSurfaceView) {
        if (gocaseSurfaceView != null) {
            // Any BaseSurfaceView that is not a StreamVideoSurfaceView throws ClassCastException
            // here; a null argument is ignored.
            m_videoView = (StreamVideoSurfaceView) gocaseSurfaceView;
            // Also starts the view's render thread at once if its surface already exists.
            m_videoView.setStreamingPlayer(this);
        }
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {

    }

    @Override
    public void playerPause() {
        pause();
    }

    @Override
    public void playerResume() {
        resume();
    }

    @Override
    public float playerGetCurrentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long playerGetTotalDuration() {
        return getTotalDuration();
    }

    @Override
    public void playerSeekToPosition(float seconds) {
        _seekToPosition(seconds);
    }

    public float GetBufferedDuraion() {
        return _GetBufferedDuraion();
    }

    @Override
    public int GetBufferedPercent() {
        // The cast drops the fractional part, so 57.9 becomes 57.
        return (int) _GetBufferedPercent();
    }

    private static final native void native_initialize();

    private final native int native_setup(Object mediaplayerThizWeak, String url, boolean needsVideo,
            boolean needsAudio, int reconnect, int searchInfo, int com_type, int mute, int audio7F, String t,
            String clientType);

    private final native void native_finalize();

    private native void _release();

    private native void _play();

    private native void _stop();

    public native boolean _enableVideoChannel(boolean enable);

    public native boolean _enableAudioChannel(boolean enable);

    public native void mute();

    public native void unmute();

    public native boolean _isPlaying();

    private native int _renderVideo();

    public native void _setViewSize(int width, int height);

    public native void setOriginalVideoSize(int width, int height);

    public native void setVideoFPS(int fps);

    public native void setAudioChannels(int number);

    public native void setAudioSampleRate(int rate);

    public native void setExtraData(String extraData1, String extraData2);

    public native void resume();

    public native void pause();

    private native void _seekToPosition(float seconds);

    private native float getCurrentPosition();

    private native long getTotalDuration();

    private native float _GetActualVideoWidth();

    private native float _GetActualVideoHeight();

    private native float _GetBufferedDuraion();

    private native float _GetBufferedPercent();

    @Override
    protected void finalize() {
        // Runs when the garbage collector finalizes the player, with no guarantee of when.
        native_finalize();
    }

    public boolean hasStopped() {
        return mIsStop;
    }

    final void log(String str) {
        PlayerLog.d(TAG, "player-" + getPlayerFlag() + " " + str);
    }

    @Override
    public void enableVideoChannel(boolean isOpen) {
        // The boolean result of the native call is discarded.
        _enableVideoChannel(isOpen);
    }

    @Override
    public void enableAudioChannel(boolean isOpen) {
        _enableAudioChannel(isOpen);

    }

    @Override
    public void setViewSize(int width, int height) {
        _setViewSize(width, height);
    }

    @Override
    public boolean isPlaying() {
        // Reflects only the stop flag, not the native _isPlaying; it is true from construction
        // until stop(), even before play().
        return !mIsStop;
    }

    @Override
    public float GetActualVideoWidth() {
        return _GetActualVideoWidth();
    }

    @Override
    public float GetActualVideoHeight() {
        return _GetActualVideoHeight();
    }
}
