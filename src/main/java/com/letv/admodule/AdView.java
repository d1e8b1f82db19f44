/*
 * Hosts the ad playback layer: it inflates its layout, wires click, playback and state listeners
 * onto the child views, and holds the ad list, timer and status manager that those listeners and
 * AdViewHandler read and update. play() hands this view to VideoView as its parent before
 * switching orientation. The timer shows remaining seconds, and openAdLink and findCurrentAdIndex
 * map that count to an ad by walking the list from its end. updateTimer, pauseUpdates,
 * resumeUpdates and stopUpdates manage the updateTask runnable on this view's message queue and
 * report pause and resume to the status manager once it exists.
 */
package com.letv.admodule;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lecloud.ad.model.AdItem;
import com.lecloud.ad.model.AdRequestConfig;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;
import com.letv.util.ResourceUtil;
import com.lecloud.skin.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 广告层
 */
public class AdView extends RelativeLayout {

    // 小窗，全屏
    protected VideoView videoView;
    // 底部浮动控制区
    public ImageView pipFullButton;
    public ImageView fullHalfButton;
    public ImageView hasSoundIcon;
    public ImageView noSoundIcon;
    public ImageView backIcon;
    public Button clickButton;
    // 时间播放、跳过按钮
    protected AdTimerView timerView;
    // 底部浮动层
    public RelativeLayout floatingBottom;
    // 监听器
    protected AdActionListener playListener = new PlaybackListenerImpl(this);
    // 回调
    protected AdCallback callback;
    /**
     * Handed to the video view in bindListeners.
     */
    AdStateListener stateListener = new AdStateListenerImpl(this);
    // 广告已播放完成
    private boolean adEnded = false;
    private AudioManager audioManager;

    Context context;

    public String adUrl;
    /**
     * Seconds that updateTimer pushes to the timer view and to any timer listener.
     */
    public int currentAdTime;
    public IPlayerStatusDelegate playerStatusDelegate;
    // 需要显示的广告
    public ArrayList<AdItem> ads;
    // 广告位状态控制器
    AdStatusManager statusManager;
    // 更新Timer
    Runnable updateTask = new AdProgressTicker(this);
    /**
     * Receives status messages (see AdViewHandler), and one of them creates statusManager on first
     * play start; each use of statusManager in this class checks it for null first.
     */
    Handler handler = new AdViewHandler(this);
    AdTimerInterface timerListener;
    // 广告播放控制
    boolean started = false;
    /**
     * Orientation recorded when updates are paused or stopped.
     */
    boolean landscape;    // 全屏小窗
    /**
     * Set only by pause; resume acts only while it is true.
     */
    boolean paused = false;
    // 当前是第几个广告
    public int currentIndex = 0;
    int savedVolume;


    public AdView(Context context) {
        super(context);
        initViews(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this; each child view must exist in the layout under these resource
     * names, because bindListeners calls methods on all of them.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "letv_ad_layout"), this);

        videoView = (VideoView) findViewById(ResourceUtil.getId(context, "ad_play_view"));
        timerView = (AdTimerView) findViewById(ResourceUtil.getId(context, "ad_timer_view"));
        floatingBottom = (RelativeLayout) findViewById(ResourceUtil.getId(context, "rl_ad_floating_bottom"));
        pipFullButton = (ImageView) findViewById(ResourceUtil.getId(context, "iv_ad_pip_full_seletor"));
        fullHalfButton = (ImageView) findViewById(ResourceUtil.getId(context, "iv_ad_full_half_seletor"));
        hasSoundIcon = (ImageView) findViewById(ResourceUtil.getId(context, "iv_play_has_sound"));
        noSoundIcon = (ImageView) findViewById(ResourceUtil.getId(context, "iv_play_no_sound"));
        backIcon = (ImageView) findViewById(ResourceUtil.getId(context, "iv_back"));
        clickButton = (Button) findViewById(ResourceUtil.getId(context, "btn_click_ad"));
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // 绑定事件
        bindListeners();
    }

    /**
     * 开始播放广告
     */
    public void play() {
        // Without a video view, play does nothing and started stays false.
        if (videoView == null) {
            return;
        }
        started = true;
        // Gives the video view this layout as its parent, capturing its current layout params,
        // before toggleOrientation swaps them for full-screen ones.
        videoView.setParentLayout(this);
        // Switches relative to the current orientation: from portrait it goes full-screen
        // landscape, from landscape it goes back to portrait.
        videoView.toggleOrientation();
    }

    /**
     * 显示广告详情及链接
     */
    public void openAdLink() {
        if (ads == null) {
            return;
        }

        // 根据当前广告时间获取要显示的广告
        int currentAdTime = timerView.getSeconds();
        // Seconds are consumed from the last ad backward: with 20 left and durations [15, 10],
        // 20-10=10 stays positive, then 10-15=-5 selects index 0; with 5 left, 5-10=-5 selects
        // index 1.
        int count = ads.size();
        // If the seconds exceed the sum of all durations, the loop ends without opening anything.
        while (count > 0) {
            currentAdTime -= ads.get(count - 1).duration;
            if (currentAdTime <= 0) {
                String clickThrough = ads.get(count - 1).getClickThrough();
                // Only an ad with a non-empty click-through and an element opens anything; either
                // way the loop stops at the matched ad.
                if (!TextUtils.isEmpty(clickThrough)
                        && (ads.get(count - 1).element != null)) {
                    // clickShowType 2 opens the link inside WebViewActivity with title and url
                    // extras; any other value hands the URI to whatever activity handles
                    // ACTION_VIEW.
                    if (ads.get(count - 1).element.clickShowType == 2) {
                        Intent intentAction = new Intent(context, WebViewActivity.class);
                        intentAction.putExtra("title", "广告");
                        intentAction.putExtra("url", clickThrough);
                        context.startActivity(intentAction);
                    } else {
                        Intent intentData = new Intent(Intent.ACTION_VIEW);// 其它为数据URI
                        Uri uri = Uri.parse(clickThrough);
                        intentData.setData(uri);
                        context.startActivity(intentData);
                    }

                    // The click is reported only after an activity start was requested, and only
                    // once the status manager exists.
                    if (statusManager != null) {
                        statusManager.onAdClicked();
                    }
                }
                break;
            }
            count--;
        }
    }

    public void updateTimer() {
        // Shows currentAdTime, tells any timer listener, then posts updateTask again through
        // scheduleUpdate.
        timerView.setPendingSeconds(currentAdTime);
        if (timerListener != null) {
            timerListener.adTimer(currentAdTime);
        }
        scheduleUpdate();
    }

    /**
     * Pauses playback, cancels the queued update task and reports the pause; resume only acts
     * after this has set paused.
     */
    public void pause() {
        if (videoView != null) {
            videoView.pausePlayer();
        }
        pauseUpdates();
        paused = true;
    }

    public void resume() {
        // A resume without a preceding pause neither restarts the player nor reports onAdResumed.
        if (paused) {
            if (videoView != null) {
                videoView.resumePlayer();
            }
            resumeUpdates();
            paused = false;
        }
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // Kind 3 makes VideoView.startPlayer build the streaming player instead of the local one.
        videoView.setPlayerKind(3);
        videoView.setPlaybackListener(playListener);
        videoView.setOnClickListener(new AdPlayClickListener(this));
        videoView.setStateListener(stateListener);

        pipFullButton.setOnClickListener(new AdFullScreenListener(this));
        fullHalfButton.setOnClickListener(new AdHalfScreenListener(this));
        hasSoundIcon.setOnClickListener(new AdMuteListener(this));
        noSoundIcon.setOnClickListener(new AdUnmuteListener(this));
        clickButton.setOnClickListener(new AdClickListener(this));
        backIcon.setOnClickListener(new AdBackListener(this));
    }

    /**
     * 广告已经播放结束
     */
    protected void onAdFinished() {
        // Marks the ad finished before notifying the callback with event 1, so isAdEnded already
        // returns true inside the callback.
        adEnded = true;
        if (callback != null) {
            callback.onAdEvent(1);
        }
    }

    public void onAdInfo(AdRequestConfig adRequestConfig){

    }

    public boolean isAdEnded() {
        return adEnded;
    }

    public void setVolume(int volume) {
        if (audioManager == null) {
            return;
        }

        // Volume is a percentage; values outside 0 to 100 are ignored.
        if (volume < 0 || volume > 100) {
            return;
        }

        // Scaled to the music stream range by integer division: with a maximum of 15, 50 gives
        // 15*50/100 = 7.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * volume
                / 100, 0);
    }

    public int getVolume() {
        if (audioManager == null) {
            return 0;
        }

        // Inverse of setVolume and also truncating: stream level 7 of 15 reads back as 7*100/15 =
        // 46, not 50.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void scheduleUpdate() {
        // Posts with no delay and without removing a copy that is already queued, unlike
        // resumeUpdates.
        post(updateTask);
    }

    public void resumeUpdates() {
        // Removing first leaves at most one copy of updateTask queued by this call.
        removeCallbacks(updateTask);
        post(updateTask);
        if (statusManager != null) {
            statusManager.onAdResumed();
        }
    }

    public void pauseUpdates() {
        landscape = ScreenUtils.isLandscape(context);
        removeCallbacks(updateTask);
        if (statusManager != null) {
            statusManager.onAdPaused();
        }
    }

    public void stopUpdates() {
        landscape = ScreenUtils.isLandscape(context);
        // Same as pauseUpdates, but reports no pause to the status manager.
        removeCallbacks(updateTask);
    }

    /**
     * 根据当前播放时间播放合适的广告
     *
     * @return
     */
    final int findCurrentAdIndex() {
        // 根据当前广告时间获取要显示的广告
        int currentAdTime = timerView.getSeconds();
        // Same backward walk over durations as openAdLink; 0 is returned both for the first ad and
        // when the seconds exceed the total. ads must not be null here.
        int count = ads.size();
        while (count > 0) {
            currentAdTime -= ads.get(count - 1).duration;
            if (currentAdTime <= 0) {
                return count - 1;
            }
            count--;
        }

        return 0;
    }

    public int getRemainingTime() {
        if (videoView != null) {
            int iPosition = 0;
            // Sums the element durations of every ad before currentIndex and subtracts the sum
            // from the player position; with currentIndex 0 the raw position is returned.
            for (int i = 0; i < currentIndex; i++) {
                iPosition += ads.get(i).element.duration;
            }
            return videoView.getCurrentPosition() - iPosition;
        }

        return 0;
    }

    public void setTimerListener(AdTimerInterface timerListener) {
        this.timerListener = timerListener;
    }
}
