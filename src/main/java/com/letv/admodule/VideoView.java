/*
 * Plays a video on a SurfaceView inside its own container and sizes it for portrait or landscape.
 * initLayout precomputes a portrait box (the screen's short side wide, at a 16:9 height) and a
 * full-screen landscape box. adjustVideoSize, layoutPortrait and layoutLandscape fit the surface
 * into the box that applies. toggleOrientation changes the window flags, the parent's and its own
 * layout and the requested orientation together. startPlayer builds or reuses a player according
 * to sourceKind, attaches a fresh surface and starts it, while stopPlay, restoreSeekTime and
 * recoverySeekTime carry a resume position across restarts through seekTime, lastPosition and
 * seekLocked.
 */
package com.letv.admodule;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.eldanex.player.BjnStreamingPlayer;
import com.letv.player.AbstractMediaPlayer;
import com.letv.player.LocalMediaPlayer;
import com.letv.player.PlayerCallback;
import com.letv.player.SurfaceCallback;
import com.letv.util.ResourceUtil;
import com.lecloud.skin.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 视频显示区域
 */
public class VideoView extends RelativeLayout implements SurfaceCallback {
    // 当前播放的
    public BaseSurfaceView surfaceView;
    // 竖屏播放时，高；宽。
    int portraitHeight = 0;
    /**
     * Portrait box from initLayout; toggleOrientation also sizes this view to it.
     */
    int portraitWidth = 0;
    // 横屏播放时，高；宽。
    private int landHeight = 0;
    /**
     * Landscape box, the full screen; layoutLandscape caps the surface width at it.
     */
    private int landWidth = 0;
    // 视频高，宽比例
    private int videoWidth = 0;
    /**
     * After adjustVideoSize, these fields hold the fitted surface size rather than the source
     * size; layoutPortrait and layoutLandscape use their ratio.
     */
    private int videoHeight = 0;
    ArrayList<String> urls;
    Context context;
    /**
     * Only value 2 enables saving and recovering the seek time; nothing in this class changes it.
     */
    private int playMode = 2;
    String currentUrl;
    int playType;
    private boolean paused = false;
    /**
     * Built or reused by startPlayer; null before the first play.
     */
    AbstractMediaPlayer player;
    AdActionListener playbackListener;
    private RelativeLayout surfaceContainer;
    // 上次播放至
    private int lastPosition;
    /**
     * Cleared once adjustVideoSize has fitted the surface.
     */
    boolean needsResize = true;
    /**
     * Position in ms to return to; it is saved by restoreSeekTime or setSeekTime, then used by
     * recoverySeekTime, which resets it to 0.
     */
    private float seekTime = 0;
    boolean ready = false;
    /**
     * landscapeParams and portraitParams are filled by initLayout during construction.
     */
    public RelativeLayout.LayoutParams landscapeParams;
    // 配置
    public RelativeLayout.LayoutParams portraitParams;
    private RelativeLayout parentLayout;
    /**
     * Copy of the parent's params taken in setParentLayout and restored when leaving landscape.
     */
    private RelativeLayout.LayoutParams parentOriginalParams;
    private RelativeLayout.LayoutParams parentFullParams;
    int sourceIndex;
    StatusReporter statusReporter;
    /**
     * Computed once while the object is built, before any player exists, so it starts at 0; play,
     * restoreSeekTime and recoverySeekTime rewrite it.
     */
    int positionSeconds = this.getCurrentPosition() / 1000;
    AdStateListener stateListener;
    /**
     * Kind 1 reuses an existing player across starts. Kind 3 selects the streaming player and
     * turns on position saving in stopPlay and onSurfaceDestroyed. Any other value builds a new
     * local player on each start.
     */
    int sourceKind = 1;
    /** When set, takes player errors (status -1) over from the retry through {@link #urls}. */
    OnErrorListener errorListener;

    public interface OnErrorListener {
        void onError();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Shared by both constructors; the layout boxes are computed here from the screen size, so
     * they reflect the screen at construction time.
     */
    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(context, "letv_play_video_layout"), this);
        surfaceContainer = (RelativeLayout) findViewById(ResourceUtil.getId(context, "play_video_su_container"));
        // 初始化播放界面
        initLayout(16, 9);

        // clickListener is a field initializer, which runs before any constructor body, so it is
        // already set here.
        setOnClickListener(clickListener);

        setKeepScreenOn(true);
    }

    public void setPlayerKind(int playerKind) {
        this.sourceKind = playerKind;
    }

    public void setPlaybackListener(AdActionListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Resets the displayed position to 0 before a new source starts.
     */
    public void play(String url) {
        positionSeconds = 0;
        startPlayer(url, true);
    }

    private void startPlayer(String url, boolean showProgress) {
        // Holds a class-wide lock, so a start and the forceStop in stopPlay never interleave
        // across VideoView instances.
        synchronized (VideoView.class) {
            currentUrl = url;
            // 初始化播放源 (kind 1 keeps the player it has; with none yet it builds the local one)
            if (sourceKind != 1 || player == null) {
                if (sourceKind == 3) {
                    player = new BjnStreamingPlayer(url, 0, 0, 0, 0, 0, 0, null,
                            null, false, false, false);
                } else {
                    player = new LocalMediaPlayer(url, 0, 0, 0, 0, 0, 0, null,
                            null);
                }
            }

            // Surface callbacks from the player come back to onSurfaceCreated, onSurfaceChanged
            // and onSurfaceDestroyed on this view.
            player.setSurfaceCallback(this);

            // The listener hears the new URL before the surface is replaced and playback starts.
            if (playbackListener != null) {
                playbackListener.onUrlChanged(currentUrl);
            }
            // 创建新的显示层
            attachSurfaceView();
            // Player status goes to a VideoStatusListener built for this view.
            player.setStreamingPlayerCallBack(playerCallback);
            // 绑定播放层
            player.attachSurfaceView(surfaceView);

            int surfaceWidth = surfaceView.getWidth();
            int surfaceHeight = surfaceView.getHeight();
            // Prefers the fixed size recorded through setSurfaceSize when both parts are nonzero,
            // and otherwise uses the measured view size.
            if (surfaceView.surfaceWidth != 0 && surfaceView.surfaceHeight != 0) {
                player.setViewSize(surfaceView.surfaceWidth,
                        surfaceView.surfaceHeight);
            } else {
                player.setViewSize(surfaceWidth, surfaceHeight);
            }

            player.play();
        }
    }

    /**
     * Call before toggleOrientation. The parent's params are copied now, so later changes to them
     * are not restored; the full-screen params are MATCH_PARENT in both directions.
     */
    public void setParentLayout(RelativeLayout layout) {
        parentLayout = layout;
        parentOriginalParams = new RelativeLayout.LayoutParams(
                layout.getLayoutParams());
        parentFullParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each call drops the previous surface and adds a new one that fills the container and is
     * centred in it, so player.attachSurfaceView must follow to bind the player to it.
     */
    public void attachSurfaceView() {
        if (surfaceView != null) {
            // 移除
            surfaceContainer.removeView(surfaceView);
        }
        // 创建
        surfaceView = new BaseSurfaceView(context);
        // 添加
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Log.d("VideoView", "[videoView] ====attachSurfaceView addr:"
                + surfaceView);
        Log.d("VideoView", "[videoView] ====attachSurfaceView add ok!");
        surfaceContainer.addView(surfaceView, layParams);
    }

    /**
     * 配置播放器配置
     */
    private void initLayout(int aspectWidth, int aspectHeight) {
        // With a 1920x1080 screen in either orientation, realWidth becomes 1920 and realHeight
        // 1080; for 16:9 the portrait box is 1080x607 (1080*9/16, truncated) and the landscape box
        // 1920x1080.
        int realWidth = ScreenUtils.getScreenWidth(context);
        int realHeight = ScreenUtils.getScreenHeight(context);
        // Swaps the values so realWidth is always the longer side, whatever the current
        // orientation.
        if (realHeight > realWidth) {
            realWidth = realHeight;
            // Reads the width again, because realWidth has already been overwritten.
            realHeight = ScreenUtils.getScreenWidth(context);
        }
        // 竖屏
        portraitParams = new RelativeLayout.LayoutParams(realHeight,
                realHeight * aspectHeight / aspectWidth);
        portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        portraitHeight = portraitParams.height;
        portraitWidth = portraitParams.width;

        // 横屏
        landscapeParams = new RelativeLayout.LayoutParams(realWidth,
                realHeight);
        landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        landHeight = landscapeParams.height;
        landWidth = landscapeParams.width;

        Log.d("VideoView",
                "[initLayout][land] width:" + landWidth + ",height:"
                        + landHeight);
    }

    /**
     * 设置全屏
     *
     * @param activity
     * @param isFull
     */
    public void setFullScreenFlag(Activity activity, boolean isFull) {
        // Full-screen is set both as a window attribute flag and as FLAG_LAYOUT_NO_LIMITS, and the
        // other branch clears both.
        if (isFull) {
            android.view.WindowManager.LayoutParams params = activity
                    .getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            android.view.WindowManager.LayoutParams params = activity
                    .getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Needs a player. Reads the decoded video size, falls back to 16x9 when either side is not yet
     * positive, then fits the surface.
     */
    public void adjustVideoSize() {
        videoWidth = (int) player.GetActualVideoWidth();
        videoHeight = (int) player.GetActualVideoHeight();
        if (videoHeight <= 0 || videoWidth <= 0) {
            videoWidth = 16;
            videoHeight = 9;
        }

        Log.d("VideoView", "[adjustVideo] adjustVideoWidth:" + videoWidth
                + ",adjustVideoHeight:" + videoHeight);

        resizeSurface();

        needsResize = false;

        Log.d("VideoView", "[adjustVideo] resize View ok!!");
    }

    /**
     * 调整视频窗口大小
     */
    private void resizeSurface() {
        int tempW = 0;
        int tempH = 0;
        // Picks the box for the orientation at this moment, not the one AdView recorded.
        if (ScreenUtils.isLandscape(context)) {
            tempW = landWidth;
            System.out.println(tempW);
            tempH = landHeight;
            System.out.println(tempH);
        } else {
            tempW = portraitWidth;
            tempH = portraitHeight;
        }
        // Shrinks the video to the box width, then to the box height, then widens a narrower video
        // to the box width and shrinks it again if that makes it too tall.
        if (videoWidth > tempW) {
            videoHeight = tempW * videoHeight / videoWidth;
            videoWidth = tempW;
        }
        if (videoHeight > tempH) {
            videoWidth = tempH * videoWidth / videoHeight;
            videoHeight = tempH;
        }
        // Example in a 1920x1080 box with a 640x480 video: neither side is too large; widening
        // gives 1920x1440, which is too tall, so the height is capped: 1080*1920/1440 = 1440 wide,
        // 1080 high.
        if (videoWidth < tempW) {
            videoHeight = tempW * videoHeight / videoWidth;
            videoWidth = tempW;
            if (videoHeight > tempH) {
                videoWidth = tempH * videoWidth / videoHeight;
                videoHeight = tempH;
            }
        }
        // 设置宽度高度
        LayoutParams layParams = new RelativeLayout.LayoutParams(videoWidth,
                videoHeight);
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The new size goes both to the layout and to the surface buffer through setSurfaceSize.
        surfaceView.setLayoutParams(layParams);
        surfaceView.setSurfaceSize(videoWidth, videoHeight);
        Log.d("VideoView", "[adjustVideo] ok width:" + videoWidth
                + ",height:" + videoHeight);
    }

    /**
     * 切换为竖屏播放
     */
    private void layoutPortrait() {
        // Starts from the portrait box; with a known video size, the width follows the box height
        // at the video's ratio and is capped by the box width.
        int tempW = this.portraitWidth;
        int tempH = this.portraitHeight;
        int tempVideoWidth = videoWidth;
        int tempVideoHeight = videoHeight;

        Log.d("VideoView", "[changeOrientation][portrait][before] lp.width"
                + tempW + ",lp.height:" + tempH);

        // In a 1080x607 box, a 640x480 ratio gives 607*640/480 = 809 wide at 607 high, and 16:9
        // gives 1079; a ratio wider than the box caps the width at 1080 and recomputes the height.
        if (tempVideoWidth > 0 && tempVideoHeight > 0) {

            // 根据当前视频要播放的大小自适应图像大小
            tempW = tempH * tempVideoWidth / tempVideoHeight;

            if (tempW > portraitWidth) {
                tempH = portraitWidth * tempVideoHeight / tempVideoWidth;
                tempW = portraitWidth;
            }

            Log.d("VideoView", "[changeOrientation][portrait][after] lp.width"
                    + tempW + ",lp.height:" + tempH);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tempW,
                tempH);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (surfaceView != null) {
            surfaceView.setLayoutParams(lp);
            surfaceView.requestLayout();
        }

        Log.d("VideoView", "[changeViewSize][onclick]");
    }

    /**
     * 切换为横屏播放
     */
    private void layoutLandscape() {
        // Starts from the landscape box and, with a known video size, fits the width to the box
        // height at the video's ratio.
        int tempW = landWidth;
        int tempH = landHeight;
        int tempVideoWidth = videoWidth;
        int tempVideoHeight = videoHeight;
        Log.d("VideoView", "[changeOrientation][land][before] lp.width"
                + tempW + ",lp.height:" + tempH);
        if (tempVideoWidth > 0 && tempVideoHeight > 0) {

            // 根据当前视频要播放的大小自适应图像大小
            tempW = tempH * tempVideoWidth / tempVideoHeight;

            if (tempW > landWidth) {
                tempW = landWidth;
                tempH = tempW * tempVideoHeight / tempVideoWidth;
            }
            Log.d("VideoView", "[changeOrientation][land][after] lp.width"
                    + tempW + ",lp.height:" + tempH);
            // A 16:9 video in a 1920x1080 box gives exactly 1920, which is reduced by 20 to 1900.
            // A 2520x1080 video is capped at 1920 wide and 822 high, and also ends up 1900 wide.
            if (tempW == landWidth) {
                tempW -= 20;
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tempW,
                tempH);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (surfaceView != null) {
            surfaceView.setLayoutParams(lp);
            surfaceView.requestLayout();
        }

        Log.d("VideoView", "[changeViewSize][onclick] tempW:" + tempW
                + ",tempH:" + tempH);
    }

    /**
     * Raised by restoreSeekTime when a kind 1 source has a saved time, and from 1 to 2 by
     * recoverySeekTime.
     */
    int seekCount = 0;
    /**
     * Set by restartPlay when continuing, so onSurfaceDestroyed does not overwrite the position
     * captured there; cleared after recoverySeekTime seeks.
     */
    private boolean seekLocked = false;


    /**
     * 设置continue时的暂停时间
     *
     * @param seekTime
     */
    public void setSeekTime(int seekTime) {
        // Stores the target time and stops the current player; playback is not started again here.
        this.seekTime = seekTime;
        restartPlayer();
    }

    /**
     * 停止当前播放
     */
    public void restartPlayer() {
        if (player != null) {
            stopPlay();
        }
    }

    /**
     * 继续播放
     */
    public void resumePlayer() {
        if (player != null) {
            player.playerResume();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        if (player != null) {
            player.playerPause();
            paused = true;
        }
    }

    /**
     * The player's duration, truncated to int; 0 without a player.
     */
    public int getTotalDuration() {
        if (player != null) {
            return (int) player.playerGetTotalDuration();
        }
        return 0;
    }

    /**
     * 当前播放时间,单位毫秒
     *
     * @return 毫秒
     */
    public int getCurrentPosition() {
        // Returns 0 and logs an error when no player exists yet.
        int time = 0;
        if (player != null) {
            time = (int) player.playerGetCurrentPosition();
        } else {
            Log.e("VideoView", " get position,but player is null!!");
        }
        return time;
    }

    /**
     * 调整播放进度时间
     */
    public void seekTo(long timeInMs) {
        if (player != null) {
            player.playerSeekToPosition(timeInMs);
        }
    }

    /**
     * 切换横竖屏播放界面
     */
    public void toggleOrientation() {
        // context must be an Activity, since it is cast for the window flags and the orientation
        // requests.
        boolean isLand = ScreenUtils.isLandscape(context);
        // From portrait, this notifies onAdSkip, goes full-screen, stretches the parent, fits the
        // surface to the landscape box and asks for landscape; the else branch reverses each step
        // and notifies onAdComplete.
        if (!isLand) {
            if (playbackListener != null) {
                playbackListener.onAdSkip();
            }
            setFullScreenFlag((Activity) context, true);
            // parentLayout is set only by setParentLayout; without it the parent keeps its current
            // params.
            if (parentLayout != null) {
                parentLayout.setLayoutParams(parentFullParams);
            }
            layoutLandscape();
            // The view takes the landscape box params, which carry the CENTER_IN_PARENT rule.
            setLayoutParams(landscapeParams);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (playbackListener != null) {
                playbackListener.onAdComplete();
            }
            setFullScreenFlag((Activity) context, false);
            if (parentLayout != null) {
                parentLayout.setLayoutParams(parentOriginalParams);
            }
            layoutPortrait();
            // A fresh params object of the portrait box size, without the centring rule that
            // portraitParams carries.
            setLayoutParams(new RelativeLayout.LayoutParams(
                    portraitWidth, portraitHeight));
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 销毁播放器
     */
    public int stopPlay() {
        int position = 0;
        if (player != null) {
            // The position is read before the player is stopped.
            position = (int) player.playerGetCurrentPosition();
            synchronized (VideoView.class) {
                player.forceStop();
            }
            paused = true;
        }

        // A zero or negative reading falls back to the saved lastPosition; a player reporting 0
        // returns the position saved earlier.
        if (position <= 0) {
            position = lastPosition;
        }
        // Only kind 3 keeps the result for the next stop or surface loss.
        if (sourceKind == 3) {
            lastPosition = position;
        }

        Log.d("VideoView", "[stopPlay] last position:" + position);
        return position;
    }

    public void setStateListener(AdStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private OnClickListener clickListener = new VideoViewClickListener(
            this);

    private PlayerCallback playerCallback = new VideoStatusListener(
            this);

    Handler handler = new VideoViewHandler(this);

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceDestroyed() {
        // Only kind 3 sources save progress when the surface goes away, and only while restartPlay
        // has not locked it; a positive position becomes the seek target.
        if (this.sourceKind == 3) {
            Log.d("VideoView", "[onSurfaceDestroyed] reSeekLock:" + seekLocked);
            if (!seekLocked) {
                lastPosition = getCurrentPosition();// 承接当前进度
                Log.d("VideoView", "[onSurfaceDestroyed] lastPosition:"
                        + lastPosition);
                if (lastPosition > 0) {
                    restoreSeekTime(lastPosition);
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged() {
    }

    /**
     * 缓存时间
     *
     * @param seekTime
     */
    public void restoreSeekTime(int seekTime) {
        Log.d("VideoView", "[restoreSeekTime] position:" + seekTime);
        // A positive argument is stored as it is; 0 or less reads the player's current position
        // instead, keeping the old seekTime when there is no player.
        if (this.playMode == 2) {
            if (seekTime > 0) {
                this.seekTime = seekTime;
            } else {
                if (player != null) {
                    this.seekTime = player.playerGetCurrentPosition();
                }
            }
            if (sourceKind == 1 && this.seekTime > 0) {
                seekCount++;
            }
        }
        // A seekTime of 12500 ms, for example, gives positionSeconds 12.
        positionSeconds = (int) (this.seekTime / 1000.0f);
    }

    /**
     * 自动重调进度接口
     */
    final void recoverySeekTime() {
        Log.d("VideoView", "[recoverySeekTime] restartTmpseek:" + this.seekTime);
        // Seeks only when a target is pending; afterwards the target is cleared and the lock
        // released, so positionSeconds drops to 0.
        if (this.playMode == 2 && player != null && this.seekTime != 0) {
            seekTo((long) this.seekTime);
            this.seekTime = 0;
            this.seekLocked = false;
            if (this.sourceKind == 1
                    && seekCount == 1) {
                seekCount++;
            }
        }
        positionSeconds = (int) (this.seekTime / 1000.0f);
    }

    /**
     * 重新播放某地址
     *
     * @param url
     * @param isContinue
     */
    public void restartPlay(String url, boolean isContinue) {
        // Continuing saves the current position as the seek target and sets the lock before
        // stopPlay and play replace the player and surface, so onSurfaceDestroyed leaves the
        // target alone while locked.
        if (isContinue) {
            Log.d("VideoView", "[restartPlay] isContinue:" + isContinue);
            restoreSeekTime(0);
            seekLocked = true;
        }
        stopPlay();
        // play resets positionSeconds and builds a new surface; the saved seekTime waits for
        // recoverySeekTime.
        play(url);
    }
}
