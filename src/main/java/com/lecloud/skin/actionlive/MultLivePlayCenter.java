/*
 * Runs a live player skin for an activity with several camera streams. The skin builds the
 * portrait and landscape control bars and, while a skin is shown, polls on a timer. It fetches
 * activity info, player config and online counts through Volley executors, and posts an activity
 * report. Playing a live goes playLive, stopVideo, adjustVideo and startAuth, then authCompleted,
 * then playVideo with a chosen rate. The first time the landscape sub-live strip opens, it builds
 * one preview player per stream listed in activityInfo. playAction must set activityId first,
 * since every request method returns early while it is empty.
 */
package com.lecloud.skin.actionlive;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.ad.model.AdRequestConfig;
import com.lecloud.ad.model.AdReqMode;
import com.lecloud.ad.model.AdZone;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;
import com.lecloud.skin.actionlive.model.ActionInfo;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;
import com.lecloud.skin.actionlive.parser.ActionInfoParser;
import com.lecloud.skin.actionlive.parser.ActionLiveConfigParser;
import com.lecloud.skin.actionlive.parser.LinePeopleParser;
import com.lecloud.skin.live.LiveParams;
import com.lecloud.skin.util.NetworkUtils;
import com.lecloud.skin.util.ScreenUtils;
import com.lecloud.skin.util.StreamUrlSelector;
import com.lecloud.skin.widget.LeCloudNoticeView;
import com.lecloud.skin.widget.LiveSeekBar;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.util.AppInfoUtil;
import com.braroto.sdk.play.entity.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Extends the base play center with multi-stream UI. Most views are found in initView, so methods
 * touching them assume initView has run.
 */
public class MultLivePlayCenter extends BasePlayCenter {
    /**
     * Each request replaces {activityId} with the current activity id before it is sent. This URL
     * also replaces keyValue with the app key from AppInfoUtil.
     */
    private final String activityInfoUrl = "http://api.example/rtmp/getActivityInfoForPlayer?activityId={activityId}&ver=v4&keyType=2&key=keyValue&pf=android&spf=0";
    private final String playerConfigUrl = "http://api.example/rtmp/getPlayerConfigeration?activityId={activityId}&ver=v4&pf=android&spf=0";
    private final String onlineCountUrl = "http://api.example/rtmp/getOnlineUserCount?id={activityId}&type=1&ver=v4";
    private final String reportUrl = "http://api.example/rtmp/reportActivity";
    private final String TAG = "MultLivePlayCenter";

    protected LiveParams currentLive;
    /**
     * True when the last playLive call named a live id different from the previous one.
     */
    protected boolean liveChanged = true;
    private LinearLayout subLiveListLayout;
    private FrameLayout multLiveLayout;
    private ImageView multLiveButton;
    /**
     * Whether the landscape sub-live strip is open. It is read by attachCenteredSurface and
     * flipped by toggleSubMultLiveView.
     */
    private boolean subLiveShown = false;
    boolean multLiveVisible = false;
    /**
     * Guards initLayoutSizes so the preview players and their views are created only on the first
     * opening of the strip.
     */
    private boolean firstSubLiveOpen = true;

    private String activityId;

    ActionInfo activityInfo;
    ActionLiveConfig actionLiveConfig;
    /**
     * Size of each preview cell in the strip, computed in initPlayController.
     */
    LinearLayout.LayoutParams subLiveItemParams;
    /**
     * Fills each cell's frame, centred, with a 5 px margin on every side.
     */
    LinearLayout.LayoutParams subLiveViewParams;
    private SubViewClickListener subLiveItemClickListener;
    /**
     * One entry per preview stream, in stream order. It is filled by initLayoutSizes and walked by
     * destroyVideo to stop each player.
     */
    List<SubLiveItem> subLiveItems = new ArrayList<>();

    Button hdButton;
    private RelativeLayout verticalFloatingTop;
    ImageView lockButton;
    /**
     * While true, onClick drops taps on the screen-size toggles and the back button.
     */
    boolean locked = false;
    private ImageView informButton;
    Dialog informDialog;
    NetworkImageView watermarkView;
    TextView fullPeopleCountView, verticalPeopleCountView;

    //volley
    private RequestQueue requestQueue;
    /**
     * Built over requestQueue with a NoImageCache and used only to fetch the watermark image.
     */
    private ImageLoader imageLoader;

    /**
     * Indexed by preview position in initLayoutSizes to label each cell. It holds nine entries, so
     * a position above 8 has no label.
     */
    private static char[] chineseDigits = {0x4e00, 0x4e8c, 0x4e09, 0x56db, 0x4e94, 0x516d, 0x4e03, 0x516b, 0x4e5d};

    private Timer refreshTimer;
    /**
     * Index of the stream that stopFinish plays when pendingPlay is set.
     */
    int currentSubLiveIndex = 0;
    /**
     * When set, the next stopFinish starts the stream at currentSubLiveIndex and then clears the
     * flag.
     */
    boolean pendingPlay = false;

    public MultLivePlayCenter(Context context) {
        this(context, true);
    }

    public MultLivePlayCenter(Context context, boolean hasSkin) {
        super(context, hasSkin);
    }

    public MultLivePlayCenter(Context context, boolean hasSkin, int playControl, int displayMode) {
        super(context, hasSkin, playControl, displayMode);
    }

    public MultLivePlayCenter(Context context, boolean hasSkin, boolean mIsHLS) {
        // Only the six-argument constructor also copies the HLS flag into the isHls field; this
        // one leaves isHls false.
        super(context, hasSkin);
        mPlayController.mIsHLS = mIsHLS;
    }

    public MultLivePlayCenter(Context context, boolean hasSkin, boolean mIsHLS, int playControl, int displayMode, int resolutionMode) {
        super(context, hasSkin, playControl, displayMode, resolutionMode);
        mPlayController.mIsHLS = mIsHLS;
        isHls = mIsHLS;
    }

    @Override
    protected void initView() {
        // The root layout must be inflated before attachDefaultSurface, which looks up every
        // floating view inside it.
        mPlayRootLayout = (RelativeLayout) View.inflate(mContext, R.layout.action_layout_player_view, null);
        mPlayViewLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.layout_player_view);
        mFloatViewLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.layout_floating);
        errorView = (LeCloudNoticeView) mPlayRootLayout.findViewById(R.id.layout_notice);
        errorView.setListener(new FloatViewListener(this));
        mLoadingLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.loadingLayout);
        showLoadingLayout();
        attachDefaultSurface();

        if (hasSkin) {
            refreshTimer = new Timer(true);
            // The daemon timer runs RefreshTimerTask first after 10ms, then every 30 seconds; it only
            // exists when there is a skin.
            refreshTimer.schedule(new RefreshTimerTask(this), 10, 30000);
        }
    }

    @Override
    protected void onPlaySuccess() {
        // Fades the floating views once playback starts. It then anchors the seek model's start at
        // the controller's current time.
        callFadeView(false);
        seekBarListener.setStartTime(mPlayController.getCurtime());
    }

    private void attachDefaultSurface() {
        // Finds the title bars first, then builds both bottom bars and adds them to mBottomLayout.
        // Which bar shows is decided later by initScreenOrientation.
        attachFitSurface();
        mBottomLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.floating_bottom);
        mFullBottomLayout = initFullBottomView();
        mHalfBottomLayout = initHalfBottomView();
        if (mFullBottomLayout != null) {
            mBottomLayout.addView(mFullBottomLayout);
        }
        if (mHalfBottomLayout != null) {
            mBottomLayout.addView(mHalfBottomLayout);
        }

        mDownloadBtn = (ImageView) mPlayRootLayout.findViewById(R.id.floating_download_btn);
        watermarkView = (NetworkImageView) mPlayRootLayout.findViewById(R.id.iv_player_watermark);
        // The bundled watermark drawable is shown both before a URL loads and when loading fails.
        watermarkView.setDefaultImageResId(R.drawable.action_watermark);
        watermarkView.setErrorImageResId(R.drawable.action_watermark);
        // initPlayController must run before loadWatermark or initLayoutSizes is used, because it
        // creates imageLoader and the sub-live layout params they depend on.
        initEvent();
        initPlayController();
    }

    private void attachFitSurface() { // 全屏状态下的UI元素
        // Both the landscape title bar and the portrait top bar carry a people-count view with the
        // same id, so each is looked up inside its own parent.
        mTitleBarLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.floating_top);
        mBackImageView = (ImageView) mTitleBarLayout.findViewById(R.id.full_back);
        mTitleTextView = (TextView) mTitleBarLayout.findViewById(R.id.full_title);
        fullPeopleCountView = (TextView) mTitleBarLayout.findViewById(R.id.people_count);
        lockButton = (ImageView) mTitleBarLayout.findViewById(R.id.iv_video_lock);
        informButton = (ImageView) mTitleBarLayout.findViewById(R.id.iv_video_inform);
        // 竖屏状态下的UI元素
        verticalFloatingTop = (RelativeLayout) mPlayRootLayout.findViewById(R.id.vertical_floating_top);
        verticalPeopleCountView = (TextView) verticalFloatingTop.findViewById(R.id.people_count);

        lockButton.setOnClickListener(new LockToggleListener(this));
        // The inform button opens no dialog here; it is wired to RefreshListener.
        informButton.setOnClickListener(new RefreshListener(this));
    }

    /**
     * 起播时根据当前屏幕状态初始化控制条状态
     */
    @Override
    protected void initScreenOrientation() {
        // Portrait shows only the vertical top bar and hides both bottom bars. Landscape shows the
        // full title bar and the full bottom bar. The half bottom bar stays hidden in both cases.
        mScreenState = mContext.getResources().getConfiguration().orientation;
        if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBarLayout.setVisibility(View.GONE);
            verticalFloatingTop.setVisibility(View.VISIBLE);
            mFullBottomLayout.setVisibility(View.GONE);
            mHalfBottomLayout.setVisibility(View.GONE);
        } else {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            verticalFloatingTop.setVisibility(View.GONE);
            mFullBottomLayout.setVisibility(View.VISIBLE);
            mHalfBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideTopFloattingView() {
        // The base class hides the landscape title bar; the portrait top bar has to be hidden here
        // as well.
        super.hideTopFloattingView();
        verticalFloatingTop.setVisibility(View.GONE);
    }

    @Override
    protected void showTopFloatingView() {
        // Shows exactly one of the two top bars, picked by the last recorded screen state.
        if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBarLayout.setVisibility(View.GONE);
            verticalFloatingTop.setVisibility(View.VISIBLE);
        } else {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            verticalFloatingTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected View initHalfBottomView() {
        // The portrait bottom bar is the only one whose definition button opens the stream picker.
        // Its sound icon starts at the controller's current volume level.
        View bottomView = View.inflate(mContext, R.layout.action_layout_floating_bottom_live_vertical, null);
        mPipPlayImageView = (ImageView) bottomView.findViewById(R.id.iv_full_play);
        mPipPauseImageView = (ImageView) bottomView.findViewById(R.id.iv_full_pause);
        mHalfScreenSeletor = (ImageView) bottomView.findViewById(R.id.iv_full_half_selected);
        mSoundImageView = (ImageView) bottomView.findViewById(R.id.full_sound_icon);
        halfSeekBarLayout = (RelativeLayout) bottomView.findViewById(R.id.live_seek_bar);
        setupSeekBar(halfSeekBarLayout);

        mSoundImageView.setImageLevel(mPlayController.getVolume());

        hdButton = (Button) bottomView.findViewById(R.id.full_hd);
        hdButton.setOnClickListener(new StreamPopListener(this));
        return bottomView;
    }

    RelativeLayout fullSeekBarLayout, halfSeekBarLayout;

    @Override
    protected View initFullBottomView() {
        // The landscape bottom bar gets its own seek bar but no listener on its definition button
        // here.
        View bottomView = View.inflate(mContext, R.layout.action_layout_floating_bottom_live_full, null);
        mFullPlayImageView = (ImageView) bottomView.findViewById(R.id.iv_full_play);
        mFullPauseImageView = (ImageView) bottomView.findViewById(R.id.iv_full_pause);
        mFullScreenSeletor = (ImageView) bottomView.findViewById(R.id.iv_full_half_selected);
        fullSeekBarLayout = (RelativeLayout) bottomView.findViewById(R.id.live_seek_bar);
        setupSeekBar(fullSeekBarLayout);
        mFullHD = (Button) bottomView.findViewById(R.id.full_hd);
        return bottomView;
    }

    SeekListener seekBarListener;
    /**
     * canSeekBack is set in authCompleted from the fourth auth argument.
     */
    boolean isHls, canSeekBack;

    private void setupSeekBar(RelativeLayout seekBarLayout) {
        // A null layout is skipped, leaving the shared listener uncreated if neither bar has a
        // seek area.
        if (seekBarLayout == null) {
            return;
        }
        // One SeekListener is shared by the full-screen and half-screen seek bars, so both show
        // the same progress model.
        if (seekBarListener == null) {
            seekBarListener = new SeekListener(this);
        }
        // Clearing the layout first keeps exactly one LiveSeekBar as child 0, which destroyVideo
        // relies on when it cancels ticks.
        seekBarLayout.removeAllViews();
        LiveSeekBar seekBar = new LiveSeekBar(mContext);
        seekBar.setProgressModel(seekBarListener);
        seekBar.setPlayController(mPlayController);
        seekBarLayout.addView(seekBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void setDefinition(String definition) {
        // Switches the controller's stream and records the definition so onStopVedio can save it.
        // Both definition buttons are labelled with the selector's text for that definition.
        if (mPlayController != null) {
            mPlayController.changeStream(definition);
            mCurrentRateType = definition;
            mFullHD.setText(StreamUrlSelector.getInstance().getUrl(definition, false));
            hdButton.setText(StreamUrlSelector.getInstance().getUrl(definition, false));
        }
    }

    @Override
    protected void onStopVedio() {
        // Saves the current rate type under slot "0" and the config's live id. playVideo reads it
        // back, so a replay after a stop resumes the same definition.
        if (mPlayController != null) {
            Config config = mPlayController.getConfig();
            if (config != null) {
                mPlayController.SetVideoConfig("0", config.getLiveId(), 0, mCurrentRateType);
            }
        }
    }

    @Override
    public void playVideo(String rateType) {
        // A saved config overrides the requested rate with its stored definition. If that
        // definition is empty, selectRateTypePlayer picks one. With no saved config, the argument
        // is used unchanged.
        Config config = mPlayController.getVideoConfig("0", mPlayController.getLiveId());
        if (config != null) {
            String definition = config.getDefination();
            if (!TextUtils.isEmpty(definition)) {
                rateType = definition;
            } else {
                rateType = selectRateTypePlayer();
            }
        }
        super.playVideo(rateType);
        // Labels the portrait button from mCurrentRateType, which the base playVideo is expected
        // to have set.
        hdButton.setText(StreamUrlSelector.getInstance().getUrl(mCurrentRateType, false));
    }

    @Override
    public void refreshFloatingView() {
        // A non-empty mVideoName wins; otherwise the title comes from currentLive.
        if (!TextUtils.isEmpty(mVideoName)) {
            setVideoTitle(mVideoName);
        } else {
            setVideoTitle();
        }
    }

    @Override
    public void onClick(View v) {
        //锁定屏幕时，全屏切换和返回按钮不响应点击
        if (locked && (v == mHalfScreenSeletor || v == mFullScreenSeletor || v == mBackImageView)) {
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void showMultLiveViewBtn() {
        // These views are looked up on every call because this override is the only place they are
        // assigned.
        multLiveLayout = (FrameLayout) mPlayRootLayout.findViewById(R.id.mutl_live_lay);
        subLiveListLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.floating_right_mutl_live_lay);
        multLiveButton = (ImageView) mPlayRootLayout.findViewById(R.id.mutl_live_btn);

        if (showMultLiveView == false) {
            // Only this branch runs when showMultLiveView is false. Here each ternary always
            // yields INVISIBLE, so the people-count rows keep their space but are hidden.
            multLiveLayout.setVisibility(View.GONE);

            if (verticalPeopleCountView.getParent() instanceof View) {
                ((View) verticalPeopleCountView.getParent()).setVisibility(showMultLiveView == true ? View.VISIBLE : View.INVISIBLE);
            }
            if (verticalPeopleCountView.getParent() instanceof View) {
                ((View) fullPeopleCountView.getParent()).setVisibility(showMultLiveView == true ? View.VISIBLE : View.INVISIBLE);
            }
            return;
        }

        // The strip container is shown only if multLiveVisible was set earlier; otherwise its
        // current visibility is left as is.
        if (multLiveVisible) {
            multLiveLayout.setVisibility(View.VISIBLE);
        }
        // Portrait hides the strip and its button. Landscape shows the button, restores the strip
        // to its saved state and attaches the toggle listener.
        if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
            initTitleBar();
        } else {
            attachCenteredSurface();

            multLiveButton.setOnClickListener(multLiveClickListener);
        }
    }

    private void attachCenteredSurface() {
        // Restores the strip to its remembered open or closed state without changing that state.
        multLiveButton.setVisibility(View.VISIBLE);
        if (subLiveShown) {
            subLiveListLayout.setVisibility(View.VISIBLE);
        } else {
            subLiveListLayout.setVisibility(View.GONE);
        }
    }


    private void initTitleBar() {

        // Hides the strip and its button but leaves subLiveShown alone, so attachCenteredSurface
        // can restore the strip later.
        subLiveListLayout.setVisibility(View.GONE);
        multLiveButton.setVisibility(View.GONE);
    }

    @Override
    protected void showFloatingView() {
        super.showFloatingView();
        // The base call restores the floating views; in landscape, the multi-stream button and
        // strip come back with them.
        if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
            attachCenteredSurface();
        }
    }

    @Override
    protected void hideFloatingView() {
        super.hideFloatingView();
        // Without a skin the multi-stream views are left as they are when the floating views hide.
        if (hasSkin) {
            initTitleBar();
        }

    }

    public void setVisiableActiveSubLiveView(boolean isVisiable) {
        if (isVisiable) {
            attachCenteredSurface();
        } else {
            initTitleBar();
        }
    }

    private void initPlayController() {
        // 设置副直播流的宽高
        int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        int actionSubLiveViewMarignR = ScreenUtils.dip2px(mContext, 40);
        // Splits the screen width, minus a 40 dp margin, into four cells. For example, a 1080 px
        // screen at density 3 loses 120 px, giving (1080 - 120) / 4 = 240 px per cell.
        int subLiveItemWidth = (mScreenWidth - actionSubLiveViewMarignR) / 4;
        int subLiveItemHeight = dip2px(mContext, 135);

        subLiveItemParams = new LinearLayout.LayoutParams(subLiveItemWidth, subLiveItemHeight);

        subLiveViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subLiveViewParams.gravity = Gravity.CENTER;
        subLiveViewParams.setMargins(5, 5, 5, 5);


        // The request queue starts its own dispatcher threads here; destroyVideo stops them.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, new NoImageCache(this));

        subLiveItemClickListener = new SubViewClickListener(this);
    }

    void loadWatermark(int subLive, String watermarkUrl) {

        // Builds a 40 by 26 dp box and pins it to a corner chosen by subLive: 1 top-left, 2
        // top-right, 3 bottom-left, 4 bottom-right. Any other value adds no rule, so
        // RelativeLayout places the box at its top-left by default.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(mContext, 40), dip2px(mContext, 26));

        switch (subLive) {
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }

        watermarkView.setLayoutParams(layoutParams);
        watermarkView.setImageUrl(watermarkUrl, imageLoader);

        // The URL is set even without a skin, but the view only shows when there is one.
        if (hasSkin) {
            watermarkView.setVisibility(View.VISIBLE);
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    private void initLayoutSizes() {
        // Builds previews only when the activity lists more than one stream; with one or none the
        // strip stays empty.
        if (activityInfo != null && activityInfo.getLiveNum() > 1) {
            int subLiveNum = activityInfo.getLiveNum();

            // Clears the item list before rebuilding it from activityInfo.
            subLiveItems.clear();

            for (int i = 0; i < subLiveNum; i++) {

                SubLiveItem subLiveItem = new SubLiveItem(this);
                // 初始化播放器
                String url = activityInfo.getLiveInfo(i).getPreviewStreamPlayUrl();

                BaseSurfaceView surfaceView = new BaseSurfaceView(mContext, null);
                BjnStreamingPlayer player = new BjnStreamingPlayer(url, 1, 2, 48000, 10 , 0, 0, "", "", false, false, false);

                // 布局
                View container = View.inflate(mContext, R.layout.action_sub_live_lay, null);
                TextView jiwei = (TextView) container.findViewById(R.id.jiwei);
                FrameLayout jiwei_lay = (FrameLayout) container.findViewById(R.id.jiwei_lay);

                jiwei_lay.addView(surfaceView, subLiveViewParams);

                subLiveItem.liveIndex = i;
                subLiveItem.player = player;
                jiwei.setText("机位" + chineseDigits[i]);

                // The callback receives the player, its item, frame and surface so it can react to
                // that one preview's status.
                player.setStreamingPlayerCallBack(new VideoStatusListener(this, player, subLiveItem, jiwei_lay, surfaceView));
                player.enableVideoChannel(true);

                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                player.attachSurfaceView(surfaceView);
                player.setViewSize(width, height);

                subLiveItem.view = container;
                // All cells share one click listener, which identifies the tapped cell by its
                // view.
                container.setOnClickListener(subLiveItemClickListener);
                subLiveListLayout.addView(container, subLiveItemParams);

                subLiveItem.container = jiwei_lay;
                subLiveItem.titleView = jiwei;
                // The first cell starts highlighted, matching currentSubLiveIndex's initial value
                // of 0.
                if (i == 0) {
                    updateSubLiveSelection(subLiveItem, true);
                }

                subLiveItems.add(subLiveItem);

                // A transparent format and setZOrderOnTop make each preview surface draw above the
                // main player's window, so the cells are visible over the video.
                surfaceView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
                surfaceView.getSurfaceView().setZOrderOnTop(true);

                player.play();

            }
        }
    }


    android.view.View.OnClickListener multLiveClickListener = new ToggleSubViewListener(this);

    /**
     * Stores the opposite of the argument because toggleSubMultLiveView flips the state. For
     * example, isShowSubLiveView(true) sets false, and the next toggle then opens the strip.
     */
    public void isShowSubLiveView(boolean mIsShow) {
        this.subLiveShown = !mIsShow;
    }

    public void toggleSubMultLiveView() {
        // Closing only hides the strip; the preview players built on first open keep running.
        if (subLiveShown) {
            subLiveListLayout.setVisibility(View.GONE);
            multLiveButton.setImageResource(R.drawable.action_on);
            subLiveShown = false;
        } else {
            subLiveListLayout.setVisibility(View.VISIBLE);
            if (firstSubLiveOpen) {
                initLayoutSizes();
                firstSubLiveOpen = false;
            } else {
                subLiveListLayout.setVisibility(View.VISIBLE);
            }
            multLiveButton.setImageResource(R.drawable.action_off);
            subLiveShown = true;
        }
    }

    public void playAction(String actionId) {
        // activityId must be set before the two requests below, since both return early while it
        // is empty.
        activityId = actionId;

        if (mPlayController != null) {
            mPlayController.setActivityId(actionId);
        }
        // Requests the player config (watermark) first, then the activity info with its stream
        // list.
        layoutLandscapeSurface();
        fitSurfaceToScreen();
    }

    public void playVideo(String liveId, String title) {
        playLive(new LiveParams(liveId, title), true);
    }

    /**
     * When isLiveid is false, the id is passed as a stream id instead of a live id.
     */
    public void playVideo(String strid, String title, boolean isLiveid) {
        if (isLiveid) {
            playVideo(strid, title);
        } else {
            LiveParams params = new LiveParams(title);
            params.setStreamId(strid);
            playLive(params, true);
        }
    }

    public void setSoundOff(boolean isSoundOff) {
        mPlayController.setSoundOff(isSoundOff);
    }

    public void setLetv(boolean isLetv) {
        mPlayController.isLetv = isLetv;
    }

    private void playLive(LiveParams params, boolean autoPlay) {
        // The current playback is stopped even when params is null and nothing new starts.
        stopVideo();
        if (params == null) {
            return;
        }
        // A live counts as unchanged only when its id equals the previous live's id. Either way,
        // adjustVideo runs next.
        if (currentLive != null && currentLive.getLiveId().equals(params.getLiveId())) {
            liveChanged = false;
        } else {
            liveChanged = true;
        }
        this.currentLive = params;
        adjustVideo();
    }

    private void adjustVideo() {
        if (!liveChanged && liveChanged) {
            if (hasSkin) {
                Toast.makeText(mContext, "INFO:  相同的liveID", Toast.LENGTH_SHORT).show();
            }
        } else {
            Config config = new Config();
            // A live id wins over a stream id when both are set; with neither, the config carries
            // no id.
            if (!TextUtils.isEmpty(currentLive.getLiveId())) {
                config.setLiveId(currentLive.getLiveId());
            } else if (!TextUtils.isEmpty(currentLive.getStreamId())) {
                config.setStreamId(currentLive.getStreamId());
            }
            mPlayController.setConfig(config);
            // Authentication answers later through authCompleted, which picks a rate and starts
            // playback.
            mPlayController.startAuth();

        }
    }

    @Override
    protected void authCompleted(int code, Object... args) {
        // args[0] carries the result: 0 is success, 1 means the same live id, and anything else is
        // an auth failure. Both failure codes report play error 51.
        if (Integer.parseInt(args[0].toString()) == 0) {
            // Copies the definition set into an array, keeping the set's insertion order.
            mDefinitionSet = ((LinkedHashSet<String>) args[1]).toArray(new String[((LinkedHashSet<String>) args[1]).size()]);
            if (mPlayController.getStreamRateMap() != null) {
                StreamUrlSelector.getInstance().addPrimaryUrls(mPlayController.getStreamRateMap());
            }
            // The returned title is used only when the live was created without one.
            if (TextUtils.isEmpty(currentLive.getTitle())) {
                setVideoTitle((String) args[2]);
            }
            // Seeking back is off when the fourth argument is null, an empty string or the integer
            // 0. Any other integer turns it on.
            if (args[3] == null || "".equals(args[3]) || (int) args[3] == 0) {
                canSeekBack = false;
            } else {
                canSeekBack = true;
            }
            // Posted through mainHandler, which is bound to the thread that built this object, so
            // the control update runs there.
            mainHandler.post(new ControlVisibilityTask(this));
            // Playback starts only when at least one definition came back and the live asks for
            // autoplay.
            if (mDefinitionSet.length != 0 && currentLive.isAutoPlay()) {
                playVideo(selectRateTypePlayer());
            }
        } else if (Integer.parseInt(args[0].toString()) == 1) {
            mPlayController.buildLog("相同的liveId");
            onPlayError(51);
        } else {
            mPlayController.buildLog("鉴权失败");
            onPlayError(51);
        }
    }

    Handler subLiveHandler = new MultLiveHandler(this);
    Handler mainHandler = new Handler();

    @Override
    protected void initCDECompleted(int code, Object... args) {
    }

    @Override
    protected void setVideoTitle() {
        if (currentLive != null && mTitleTextView != null) {
            mTitleTextView.setText(currentLive.getTitle());
        }
    }

    @Override
    public void destroyVideo() {
        super.destroyVideo();

        // Each preview player is stopped if it is playing and then force-stopped in every case.
        for (SubLiveItem item : subLiveItems) {
            if (item.player != null) {
                if (item.player.isPlaying()) {
                    item.player.stop();
                }

                item.player.forceStop();
            }
        }

        // refreshTimer exists only with a skin, so without one cancel throws and the exception is
        // swallowed.
        try {
            refreshTimer.cancel();
        } catch (Exception e) {
        }
        // The preview and watermark queue's dispatcher threads end with the player, as does each
        // seek bar's tick timer.
        requestQueue.stop();
        ((LiveSeekBar) halfSeekBarLayout.getChildAt(0)).cancelTicks();
        ((LiveSeekBar) fullSeekBarLayout.getChildAt(0)).cancelTicks();
    }

    @Override
    protected void createSurfaceView() {
        mPlaySurfaceView = new BaseSurfaceView(mContext, null);
        mPlayController.setSurfaceView(mPlaySurfaceView);
    }

    @Override
    protected void stopFinish() {
        if (pendingPlay) {
            // Replays the chosen stream by live id under the activity's name. The flag is cleared
            // only after that call returns.
            playVideo(activityInfo.getLiveInfo(currentSubLiveIndex).getLiveId(), activityInfo.getActivityName(), true);
            pendingPlay = false;
        }
    }

    private void fitSurfaceToScreen() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        // Fills in both the activity id and the app key. The response goes to LiveIdCallback
        // through the player-request executor, with a 5 s connect and 8 s read timeout.
        String url = activityInfoUrl.replace("{activityId}", activityId).replace("keyValue", AppInfoUtil.getAppKey(mContext));
        BaseRequest activityRequest = new BaseRequest.Builder()
                .setMethod(Request.Method.GET)
                .setDataParser(new ActionInfoParser())
                .setConnectTimeout(5 * 1000)
                .setCallback(new LiveIdCallback(this))
                .setReadTimeout(8 * 1000)
                .setUrl(url)
                .build();
        VolleyExecutor.getPlayerRequestInstance(mContext).submit(activityRequest);
    }

    void updateSubLiveSelection(SubLiveItem item, boolean isSelected) {
        // The icons are loaded on each call and given bounds at their minimum size, because
        // setCompoundDrawables draws nothing without bounds.
        Drawable video_1 = mContext.getResources().getDrawable(R.drawable.action_v_1);
        video_1.setBounds(0, 0, video_1.getMinimumWidth(), video_1.getMinimumHeight());
        Drawable video_2 = mContext.getResources().getDrawable(R.drawable.action_v_2);
        video_2.setBounds(0, 0, video_2.getMinimumWidth(), video_2.getMinimumHeight());
        if (isSelected) {
            // A selected cell gets the highlight background, the second icon and the themed text
            // colour. An unselected one gets the first icon, white text and no background.
            item.container.setBackgroundResource(R.drawable.action_list_onclick_style);
            item.titleView.setCompoundDrawables(video_2, null, null, null);
            item.titleView.setTextColor(mContext.getResources().getColor(R.color.action_mult_live_shape));
        } else {
            item.titleView.setCompoundDrawables(video_1, null, null, null);
            item.titleView.setTextColor(0xFFFFFFFF);
            item.container.setBackgroundResource(0);
        }
    }

    final void layoutPortraitSurface() {
        // The dialog is built once, 230 by 120 dp with no title, and reused on later calls.
        if (informDialog == null) {
            View root = View.inflate(mContext, R.layout.action_layout_inform_dialog, null);
            informDialog = new Dialog(mContext);
            informDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int Dialog_Width = ScreenUtils.dip2px(mContext, 230);
            int Dialog_Height = ScreenUtils.dip2px(mContext, 120);
            informDialog.setContentView(root, new LinearLayout.LayoutParams(Dialog_Width, Dialog_Height));
            root.findViewById(R.id.btn_confirm_inform).setOnClickListener(new DismissRetryListener(this));
            root.findViewById(R.id.btn_cancel_inform).setOnClickListener(new DismissListener(this));
        }

        // Showing it only when hidden keeps repeated taps from stacking show calls.
        if (!informDialog.isShowing()) {
            informDialog.show();
        }
    }

    private void layoutLandscapeSurface() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        // The player-config response goes to WatermarkCallback through the executor shared with
        // the other side requests.
        String url = playerConfigUrl.replace("{activityId}", activityId);
        BaseRequest playerConfigRequest = new BaseRequest.Builder()
                .setMethod(Request.Method.GET)
                .setDataParser(new ActionLiveConfigParser())
                .setConnectTimeout(5 * 1000)
                .setCallback(new WatermarkCallback(this))
                .setReadTimeout(8 * 1000)
                .setUrl(url)
                .build();
        VolleyExecutor.getOtherInstance(mContext).submit(playerConfigRequest);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // 40 dp at density 3 gives 120.5, which truncates to 120.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    final void resetFloatingViewDelayed() {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        // Online counts go to OnlineCountCallback; this runs each time it is called, with the same
        // timeouts as the other requests.
        String url = onlineCountUrl.replace("{activityId}", activityId);
        BaseRequest onlineCountRequest = new BaseRequest.Builder()
                .setMethod(Request.Method.GET)
                .setDataParser(new LinePeopleParser())
                .setConnectTimeout(5 * 1000)
                .setCallback(new OnlineCountCallback(this))
                .setReadTimeout(8 * 1000)
                .setUrl(url)
                .build();
        VolleyExecutor.getOtherInstance(mContext).submit(onlineCountRequest);
    }

    final void hideBottomAndPopups() {
        // The report is skipped when there is no activity id or no local IP address.
        if (activityId == null || NetworkUtils.getLocalIpAddress() == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("activityId", activityId);
        paramsMap.put("ip", NetworkUtils.getLocalIpAddress());
        paramsMap.put("lientType", "3");
        paramsMap.put("ver", "v4");
        // BaseRequest only puts parameters in the URL of a GET: a POST sends them as its form body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : paramsMap.entrySet()) {
            // Joins percent-encoded pairs with "&". HashMap order is unspecified, so field order
            // in the body can vary, which a form body tolerates.
            form.append(form.length() == 0 ? "" : "&").append(Uri.encode(field.getKey())).append('=').append(Uri.encode(field.getValue()));
        }

        // Posts the form with 5 s timeouts. The reply is parsed by LiveInfoParser and handed to
        // ReportCallback.
        BaseRequest reportRequest = new BaseRequest.Builder()
                .setMethod(Request.Method.POST)
                .setConnectTimeout(5 * 1000)
                .setBody(form.toString())
                .setReadTimeout(5 * 1000)
                .setUrl(reportUrl)
                .setDataParser(new LiveInfoParser(this))
                .setCallback(new ReportCallback(this))
                .build();
        VolleyExecutor.getOtherInstance(mContext).submit(reportRequest);
    }

    @Override
    protected AdRequestConfig getArkAdReqParam() {
        AdRequestConfig cfg = new AdRequestConfig();
        // Returns no ad request until the activity info has loaded and names a non-empty ark id.
        if (activityInfo == null) {
            return null;
        }
        cfg.arkId = activityInfo.getArk();
        if (TextUtils.isEmpty(cfg.arkId)) {
            return null;
        }
        cfg.reqMode = AdReqMode.REQ_Live;
        cfg.adZone = AdZone.PREROLL;
        Map<String, String> params = new HashMap<String, String>();

        // The activity id, not a stream id, is what the preroll request sends as its stream id.
        cfg.streamId = activityId;
        String vlen = "0";
        // The ad params carry the reporter's session id as uuid, a zero video length and a fixed
        // SDK label.
        String uuid = BiReporter.sessionId;
        String py = "Sample_Android_SDK_3.1.0";
        params.put("uuid", uuid);
        params.put("vlen", vlen);
        params.put("py", py);
        cfg.params = params;
        return cfg;
    }

}
