/*
 * Builds and drives a video player view. The constructors inflate the player layout, create the
 * PlayController and its surface, size the play area for portrait and landscape, and register a
 * connectivity receiver; because hasAd starts true, they also lay an ad banner over the play area.
 * Subclasses supply the surface view, the two bottom bars and the title and auth hooks. Listener
 * and handler objects created here (control, gesture, network, popup) each receive this instance.
 * Surface sizing runs through shared state: the portrait and landscape areas computed once,
 * videoWidth/videoHeight, playLayoutMode, and the adjustSizeIsSet/isViewFirstInit flags that let
 * the first real-size fit happen only once. Floating controls are hidden again by a task posted on
 * the handler, and pause/resume drop and restore the network receiver.
 */
package com.lecloud.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lecloud.ad.model.AdRequestConfig;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.skin.util.DeviceStatus;
import com.lecloud.skin.util.ScreenUtils;
import com.lecloud.skin.util.StreamUrlSelector;
import com.lecloud.skin.widget.LeCloudNoticeView;
import com.lecloud.skin.widget.LeftProgressPopup;
import com.lecloud.skin.widget.RightProgressPopup;
import com.lecloud.skin.widget.StreamsPopup;
import com.lecloud.skin.widget.VerticalSeekBarListener;
import com.lecloud.skin.widget.VolumePopup;
import com.letv.admodule.AdBannerView;
import com.letv.admodule.AdCallback;
import com.letv.admodule.AdTimerInterface;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.Set;

public abstract class BasePlayCenter implements OnClickListener, OnTouchListener {

	private final String logTag = "BasePlayCenter";
	/**
	 * Milliseconds before hideFloatingInDelay lets hideTask run; each call to hideFloatingInDelay
	 * restarts this countdown.
	 */
	public static final int TIME_HIDE_DELAY = 8000;

	public Context mContext;
	protected BaseSurfaceView mPlaySurfaceView;
	protected RelativeLayout mPlayRootLayout;
	protected RelativeLayout mPlayViewLayout;
	public RelativeLayout mFloatViewLayout;
	protected LeCloudNoticeView errorView;
	protected LinearLayout mLoadingLayout;
	protected LinearLayout mTitleBarLayout;
	protected ImageView mBackImageView;
	protected TextView mTitleTextView;
	private ImageView netImageView;
	private ImageView batteryImageView;
	private TextView timeTextView;
	protected RelativeLayout mBottomLayout;
	protected View mFullBottomLayout;
	protected View mHalfBottomLayout;
	protected ImageView mPipPlayImageView;
	protected ImageView mPipPauseImageView;
	protected ImageView mHalfScreenSeletor;
	protected ImageView mFullPlayImageView;
	protected ImageView mFullPauseImageView;
	protected ImageView mFullScreenSeletor;
	protected Button mFullHD;
	protected ImageView mSoundImageView;
	public StreamsPopup mStreamPopWindow = null;
	VolumePopup volumePopWindow = null;
	LeftProgressPopup volumeLevelPopWindow;
	RightProgressPopup brightnessLevelPopWindow;
	private GestureDetector gestureDetector;
	/**
	 * Orientation the layout is currently arranged for, as a Configuration.ORIENTATION_* value;
	 * first read from the resources in initScreenOrientation and then overwritten by
	 * changeOrientation.
	 */
	protected int mScreenState;
	public PlayController mPlayController;
	/**
	 * Compared with PlayerStateCallback constants in onClick to choose between playing from
	 * scratch and resuming.
	 */
	protected int mCurrentPlayerState = 0;
	public String mCurrentRateType;
	protected boolean isProviderSkin = true;
	protected boolean mIsSeek = false;
	/**
	 * When non-empty, refreshFloatingView shows it as the title instead of calling the abstract
	 * setVideoTitle().
	 */
	protected String mVideoName = "";
	/**
	 * When false, the constructors hide the floating controls, notice and loading views, and
	 * showNotice and showLoadingLayout show nothing.
	 */
	public boolean hasSkin = true;
	/**
	 * Field initializers run before the constructor body, so initAdService and initAd always see
	 * true during construction; reNetWorkChange branches on it later.
	 */
	protected boolean hasAd = true;
	/**
	 * Cleared by initAdService whenever ads are enabled.
	 */
	public boolean showMultLiveView = true;
	protected AdBannerView adView;

	protected BasePlayCenter(Context context) {
		this(context, true);
	}

	protected BasePlayCenter(Context context, boolean hasSkin) {
		this.mContext = context;
		// The order of these calls matters. initPlayController creates the surface that
		// setupSurface attaches. initView must run before initScreenOrientation, which reads the
		// title and bottom bars. initLayoutSizes must run before setupSurface, which uses the
		// portrait and landscape params.
		initAdService();
		initPlayController();
		initView();
		initLayoutSizes();
		initScreenOrientation();
		registerReceiver();
		// Zero sizes with mode -1 take the default-surface path, which leaves adjustSizeIsSet
		// false and covers the play area with the black fade view.
		setupSurface(context, 0, 0, -1);
		this.hasSkin = hasSkin;
		// Runs after the surface is attached, so the ad banner is added to mPlayViewLayout after
		// it and sits later in child order.
		initAd();
		if (!hasSkin) {
			mFloatViewLayout.setVisibility(View.GONE);
			hideNotice();
			mLoadingLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		}
		showMultLiveViewBtn();
	}

	/**
	 * 指定视频宽高和布局方式添加surfaceview
	 * 
	 * @param context
	 * @param hasSkin
	 * @param videoWidth
	 * @param videoHeight
	 * @param mode
	 *            layout的方式
	 */
	protected BasePlayCenter(Context context, boolean hasSkin,
			int videoWidth, int videoHeight, int mode) {

		mContext = context;
		initAdService();
		initPlayController();
		initView();
		initLayoutSizes();
		initScreenOrientation();
		registerReceiver();

		// Positive sizes request a fixed-size layout; setupSurface decides from the mode and
		// orientation whether it is centered, fitted or default.
		setupSurface(context, videoWidth, videoHeight, mode);

		this.hasSkin = hasSkin;
		initAd();
		if (!hasSkin) {
			mFloatViewLayout.setVisibility(View.GONE);
			hideNotice();
			mLoadingLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		}

		showMultLiveViewBtn();
		// Only this constructor creates deviceInfo; with the other constructors it stays null and
		// refreshFloatingView reads the static DeviceStatus helpers instead.
		deviceInfo = new DeviceStatus(context);
	}

	/**
	 * Runs before any view exists, so it touches only mContext; when ads are on it preloads the
	 * banner views and turns off the multi-live button.
	 */
	protected void initAdService() {
		if (hasAd) {
			AdBannerView.initViews(mContext);
			showMultLiveView = false;
		}
	}

	/**
	 * Attaches mPlaySurfaceView to mPlayViewLayout and records whether the size is already fixed.
	 * In landscape, any nonzero size is used as given (mode 3 centered, anything else fitted) and
	 * the method returns without a fade view. Otherwise mode 3 with positive sizes is centered.
	 * Positive sizes that fit on the screen are fitted for mode 1 or get the default layout for
	 * other modes, and count as fixed unless mode is -1. Anything else gets the default layout.
	 * Example: 640x360 with mode 1 in portrait on a 1080x1920 screen is fitted and marked fixed.
	 */
	private void setupSurface(Context context, int videoWidth, int videoHeight,
			int mode) {
		// 如果是横屏的话直接是全屏模式
		if (mScreenState == Configuration.ORIENTATION_LANDSCAPE
				&& videoWidth != 0 && videoHeight != 0) {
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;

			if (mode == 3) {
				attachCenteredSurface();
			} else {
				attachFitSurface();
			}
			// Marks the size as settled, so adjustVideo will not refit it to the stream's own
			// dimensions.
			adjustSizeIsSet = true;
			mPlaySurfaceView.setFixedSize(this.videoWidth, this.videoHeight);
			return;
		}

		if (videoWidth > 0 && videoHeight > 0
				&& mode == 3) {
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			adjustSizeIsSet = true;
			attachCenteredSurface();
		} else {
			if (videoWidth > 0 && videoHeight > 0
					&& videoWidth <= ScreenUtils.getScreenWidth(mContext)
					&& videoHeight <= ScreenUtils.getScreenHeight(mContext)) {
				this.videoWidth = videoWidth;
				this.videoHeight = videoHeight;
				switch (mode) {
				case 1:
					attachFitSurface();
					break;

				default:
					attachDefaultSurface();
				}
				// With mode -1 the flag stays false, so adjustVideo later replaces these sizes
				// with the stream's own dimensions.
				if (mode != -1) {
					adjustSizeIsSet = true;
					mPlaySurfaceView.setFixedSize(this.videoWidth,
							this.videoHeight);
				}
			} else {
				attachDefaultSurface();
			}
		}

		// Every path that did not fix the size covers the play area with a new black view, which
		// replaces the one attachDefaultSurface created.
		if (!adjustSizeIsSet) {
			fadeView = new View(context);
			fadeView.setBackgroundColor(Color.BLACK);
			callFadeView(true);
		}
	}

	/**
	 * Attaches the surface without giving it a size and gives the container the precomputed params
	 * for the current orientation; playLayoutMode -1 marks this layout.
	 */
	private void attachDefaultSurface() {
		mPlayViewLayout.addView(mPlaySurfaceView);

		if (this.mScreenState == Configuration.ORIENTATION_PORTRAIT)
			mPlayViewLayout.setLayoutParams(portraitLayoutParams);
		else
			mPlayViewLayout.setLayoutParams(landscapeLayoutParams);
		fadeView = new View(mContext);
		fadeView.setBackgroundColor(Color.BLACK);

		this.playLayoutMode = -1;
	}

	/**
	 * Sizes the surface through fitSurfaceToScreen, which does nothing after its first run, then
	 * gives the container the portrait or landscape area.
	 */
	private void attachFitSurface() {
		this.fitSurfaceToScreen();

		if (this.mScreenState == Configuration.ORIENTATION_PORTRAIT)
			mPlayViewLayout.setLayoutParams(new LayoutParams(portraitWidth,
					portraitHeight));
		else {
			mPlayViewLayout.setLayoutParams(landscapeLayoutParams);
		}

		mPlayViewLayout.addView(mPlaySurfaceView);
		playLayoutMode = 1;
	}

	/**
	 * Stores the preference order that selectRateTypePlayer uses. Call it before the first
	 * playVideo(), because later calls reuse mCurrentRateType.
	 */
	public void selectRateType(String... rateTypes) {
		this.selectRateTypes = rateTypes;
	}

	/**
	 * The container and the surface both take exactly videoWidth x videoHeight, centered in the
	 * parent; changeOrientation never resizes this layout.
	 */
	private void attachCenteredSurface() {
		LayoutParams params = new LayoutParams(this.videoWidth, this.videoHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.mPlayViewLayout.setLayoutParams(params);
		this.mPlaySurfaceView.setFixedSize(this.videoWidth, this.videoHeight);
		this.mPlayViewLayout.addView(this.mPlaySurfaceView);
		this.playLayoutMode = 3;
	}

	protected BasePlayCenter(Context context, boolean hasSkin,
			int ViewDefaultWidth, int ViewDefaultHeight) {
		// These are set before initLayoutSizes so the portrait height uses this aspect ratio; a
		// zero width makes computeLayoutParams divide by zero.
		this.defaultVideoHeight = ViewDefaultHeight;
		this.defaultVideoWidth = ViewDefaultWidth;
		this.mContext = context;
		initAdService();
		initPlayController();
		initView();
		initLayoutSizes();
		initScreenOrientation();
		registerReceiver();
		setupSurface(context, 0, 0, -1);
		this.hasSkin = hasSkin;
		initAd();
		if (!hasSkin) {
			mFloatViewLayout.setVisibility(View.GONE);
			hideNotice();
			mLoadingLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		}
		showMultLiveViewBtn();
	}

	/**
	 * 显示或移除覆盖在播放区域上的填充view
	 * 
	 * @param flag
	 *            true时显示填充view
	 */
	public void callFadeView(boolean flag) {
		// Showing re-adds the view if it was detached, otherwise raises it above its siblings such
		// as the surface. Hiding removes it only when fadeShown says it was shown here, so
		// repeated false calls do nothing.
		if (flag) {
			if (this.fadeView.getParent() == null) {
				// 重置了横屏填充的view也要重新填充
				mPlayViewLayout.addView(this.fadeView);
			} else {
				this.mPlayViewLayout.bringChildToFront(this.fadeView);
			}
			this.fadeShown = true;
		} else {
			if (this.fadeShown) {
				this.mPlayViewLayout.removeView(this.fadeView);
				this.fadeShown = false;
			}
		}

	}

	/**
	 * Makes this an ad player: isAdPlayer stops gestures in onTouch and the floating controls in
	 * showFloatingView. The banner fills the play area, the controller is told to play the ad, and
	 * the surface is kept off the top z-order so the banner can cover it.
	 */
	protected void initAd() {
		if (hasAd) {
			isAdPlayer = true;
			adView = new AdBannerView(mContext, this.hasSkin);

			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mPlayViewLayout.addView(adView, params);
			mPlayController.playAd(hasAd);

			adView.setCallback(adListener);
			mPlaySurfaceView.getSurfaceView().setZOrderOnTop(false);
		}
	}

	/**
	 * Empty hook, called at the end of each constructor and after every orientation change.
	 */
	protected void showMultLiveViewBtn() {

	}

	/**
	 * manages the callbacks of the ad service.
	 */
	AdCallback adListener = new AdStateListener(this);

	/**
	 * Lifting a finger always dismisses the volume and brightness level popups, even during an ad.
	 * While an ad plays, the event is returned unconsumed instead of going to the gesture
	 * detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			volumeLevelPopWindow.dismiss();
			brightnessLevelPopWindow.dismiss();
		}
		if (isAdPlayer) {
			return false;
		}
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Looks up the title-bar children that refreshFloatingView later fills with the time, battery
	 * and network levels.
	 */
	private void initTitleBar() {
		mTitleBarLayout = (LinearLayout) mPlayRootLayout
				.findViewById(R.id.floating_top);
		mBackImageView = (ImageView) mTitleBarLayout
				.findViewById(R.id.full_back);
		mTitleTextView = (TextView) mTitleBarLayout
				.findViewById(R.id.full_title);
		timeTextView = (TextView) mTitleBarLayout.findViewById(R.id.full_time);
		netImageView = (ImageView) mTitleBarLayout.findViewById(R.id.full_net);
		batteryImageView = (ImageView) mTitleBarLayout
				.findViewById(R.id.full_battery);
	}

	/**
	 * The stream and volume popups come from getInstance and get their listeners here, while the
	 * two level popups are built per instance; onTouch and destroyVideo assume all four exist.
	 */
	private void initPopWindows() {
		mStreamPopWindow = StreamsPopup.getInstance(mContext);
		volumePopWindow = VolumePopup.getInstance(mContext);
		volumeLevelPopWindow = new LeftProgressPopup(mContext);
		brightnessLevelPopWindow = new RightProgressPopup(mContext);

		mStreamPopWindow.setItemClickListener(popClickListener);
		volumePopWindow.setSeekBarListener(volumeListener);
	}

	/**
	 * Always reports released; setRelease ignores its argument.
	 */
	public boolean isRelease() {
		return true;
	}

	public void setRelease(boolean isRelease) {
	}

	/**
	 * INVISIBLE, as set by hideBottomAndPopups, counts as hidden just like GONE.
	 */
	final boolean isBottomLayoutVisible() {
		if (mBottomLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Runs at the end of initView, after every view it wires has been looked up; the sound button
	 * is skipped when the layout lacks it. The float layout gets only a touch listener, so its
	 * taps reach gestureListener through onTouch.
	 */
	protected void initEvent() {
		mHalfScreenSeletor.setOnClickListener(this);
		mFullScreenSeletor.setOnClickListener(this);
		mFullHD.setOnClickListener(this);
		if (mSoundImageView != null) {
			mSoundImageView.setOnClickListener(this);
		}

		mPipPlayImageView.setOnClickListener(this);
		mPipPauseImageView.setOnClickListener(this);
		mFullPlayImageView.setOnClickListener(this);
		mFullPauseImageView.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		gestureDetector = new GestureDetector(mContext, gestureListener);
		mFloatViewLayout.setOnTouchListener(this);
		initPopWindows();
	}

	/**
	 * The title bar appears only in landscape.
	 */
	protected void showTopFloatingView() {
		if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			mTitleBarLayout.setVisibility(View.GONE);
		} else {
			mTitleBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the full bar in landscape and the half bar in portrait, never both.
	 */
	protected void showBottomFloatingView() {
		mBottomLayout.setVisibility(View.VISIBLE);
		if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
			mFullBottomLayout.setVisibility(View.VISIBLE);
			mHalfBottomLayout.setVisibility(View.GONE);
		} else {
			mFullBottomLayout.setVisibility(View.GONE);
			mHalfBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The floating controls are hidden even without a skin, but the error view is shown only with
	 * one.
	 */
	protected void showNotice(int type) {
		mFloatViewLayout.setVisibility(View.GONE);
		if (hasSkin)
			errorView.showError(type);
	}

	/**
	 * Hides only if playback has not started yet or the controller reports playing; after start, a
	 * stalled player keeps the loading view up.
	 */
	protected void hideLoadingLayout() {
		if (!playStarted || mPlayController.isPlaying()) {
			mLoadingLayout.setVisibility(View.GONE);
		}
	}

	public void showLoadingLayout() {
		if (hasSkin)
			mLoadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * errorView is hidden whether or not there is a skin; the floating controls come back only
	 * with a skin.
	 */
	public void hideNotice() {
		if (hasSkin)
			mFloatViewLayout.setVisibility(View.VISIBLE);
		errorView.hide();
	}

	public View getPlayerView() {
		if (mPlayRootLayout == null) {
			throw new RuntimeException("playerview is not init");
		}
		return mPlayRootLayout;
	}

	/**
	 * Inflates layout_player_view and locates its parts; the two bottom bars come from subclass
	 * hooks and are added only when non-null.
	 */
	protected void initView() {
		mPlayRootLayout = (RelativeLayout) View.inflate(mContext,
				R.layout.layout_player_view, null);
		mPlayViewLayout = (RelativeLayout) mPlayRootLayout
				.findViewById(R.id.layout_player_view);
		mFloatViewLayout = (RelativeLayout) mPlayRootLayout
				.findViewById(R.id.layout_floating);
		errorView = (LeCloudNoticeView) mPlayRootLayout
				.findViewById(R.id.layout_notice);
		errorView.setListener(new NetworkReconnectListener(this));
		mLoadingLayout = (LinearLayout) mPlayRootLayout
				.findViewById(R.id.loadingLayout);
		initTitleBar();
		mBottomLayout = (RelativeLayout) mPlayRootLayout
				.findViewById(R.id.floating_bottom);

		mFullBottomLayout = initFullBottomView();
		mHalfBottomLayout = initHalfBottomView();
		if (mFullBottomLayout != null) {
			mBottomLayout.addView(mFullBottomLayout);
		}
		if (mHalfBottomLayout != null) {
			mBottomLayout.addView(mHalfBottomLayout);
		}

		mDownloadBtn = (ImageView) mPlayRootLayout
				.findViewById(R.id.floating_download_btn);

		initEvent();
	}

	/**
	 * Starts playback at the given definition and labels the HD button through StreamUrlSelector,
	 * whose second argument is true when the controller has no live id. The loading view is shown
	 * even when there is no controller.
	 */
	public void playVideo(String rateType) {
		if (mPlayController != null) {
			mPlayController.playVideoByDefinition(rateType);
		}
		showLoadingLayout();
		this.mCurrentRateType = rateType;
		if (mPlayController != null)
			mFullHD.setText(StreamUrlSelector.getInstance().getUrl(
					mCurrentRateType,
					TextUtils.isEmpty(mPlayController.getLiveId())));
	}

	/**
	 * Needs mDefinitionSet filled and returns quietly without it. A remembered definition wins;
	 * the first call picks one through selectRateTypePlayer.
	 */
	public void playVideo() {
		if (mDefinitionSet == null || mDefinitionSet.length < 1) {
			return;
		}
		if (mCurrentRateType == null) {
			playVideo(selectRateTypePlayer());
		} else {
			playVideo(mCurrentRateType);
		}
	}

	/**
	 * Walks selectRateTypes in preference order and returns the first one that appears in
	 * mDefinitionSet, falling back to its first entry. Example: preferences {"720p","1080p"} with
	 * definitions {"1080p","720p"} give "720p"; preferences {"4k"} give "1080p". Needs a non-empty
	 * mDefinitionSet, which playVideo() checks.
	 */
	protected String selectRateTypePlayer() {
		if (this.selectRateTypes != null && this.selectRateTypes.length > 0) {
			String[] preferredTypes = this.selectRateTypes;
			int preferredCount = preferredTypes.length;

			for (int i = 0; i < preferredCount; ++i) {
				String preferred = preferredTypes[i];
				String[] definitions = this.mDefinitionSet;
				int definitionCount = definitions.length;

				for (int k = 0; k < definitionCount; ++k) {
					String definition = definitions[k];
					if (definition != null && definition != "" && definition.equals(preferred)) {
						return definition;
					}
				}
			}

			return this.mDefinitionSet[0];
		} else {
			return this.mDefinitionSet[0];
		}
	}

	protected void onPlayStart() {
		showPauseButton();
	}

	/**
	 * Resumes both the video and the ad, then registers again the network receiver that pauseVideo
	 * dropped.
	 */
	public void resumeVideo() {
		if (mPlayController != null) {
			mPlayController.resumeVideo();
			showPauseButton();
		}
		if (adView != null) {
			adView.resume();
		}
		registerReceiver();
	}

	/**
	 * Because the receiver is unregistered here, connectivity changes go unhandled while paused.
	 */
	public void pauseVideo() {
		if (mPlayController != null) {
			mPlayController.pauseVideo();
			showPlayButton();
		}
		if (adView != null) {
			adView.pause();
		}
		unregisterReceiver();
	}

	/**
	 * Unlike pauseVideo, this leaves the network receiver registered and does not touch the ad.
	 */
	public void stopVideo() {
		if (mPlayController != null) {
			mPlayController.stopVideo();
			showPlayButton();
		}
	}

	/**
	 * The receiver is unregistered only when a controller exists. The popups come from
	 * initPopWindows, which each constructor reaches through initView.
	 */
	public void destroyVideo() {
		if (mPlayController != null) {
			mPlayController.destory();
			unregisterReceiver();
		}
		if (mStreamPopWindow.isShowing()) {
			mStreamPopWindow.dismiss();
		}
		if (volumePopWindow.isShowing()) {
			volumePopWindow.dismiss();
		}
	}

	/**
	 * Keeps the full-screen and picture-in-picture button pairs in step; showPlayButton is the
	 * mirror image.
	 */
	protected void showPauseButton() {
		mFullPlayImageView.setVisibility(View.GONE);
		mPipPlayImageView.setVisibility(View.GONE);
		mFullPauseImageView.setVisibility(View.VISIBLE);
		mPipPauseImageView.setVisibility(View.VISIBLE);
	}

	protected void showPlayButton() {
		mPipPauseImageView.setVisibility(View.GONE);
		mPipPlayImageView.setVisibility(View.VISIBLE);
		mFullPauseImageView.setVisibility(View.GONE);
		mFullPlayImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Guarded because mTitleTextView comes from findViewById.
	 */
	protected void setVideoTitle(String desc) {
		if (mTitleTextView != null)
			mTitleTextView.setText(desc);
	}

	protected abstract void setVideoTitle();

	public void setPlayerStateCallback(PlayerStateCallback callback) {
		this.mPlayerStateCallback = callback;
	}

	public void setOnClickCallback(OnClickCallback callback) {
		this.onClickCallback = callback;
	}

	protected void hideTopFloattingView() {
		mTitleBarLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the bottom bar and closes any open volume or stream popup with it.
	 */
	private void hideBottomAndPopups() {
		mBottomLayout.setVisibility(View.INVISIBLE);
		if (volumePopWindow != null) {
			volumePopWindow.dismiss();
		}
		if (mStreamPopWindow != null) {
			mStreamPopWindow.dismiss();
		}
	}

	public void setBrightness(Activity activity, int brightness) {
		if (mPlayController != null) {
			mPlayController.setScreenBrightness(activity, brightness);
		}
	}

	/**
	 * Returns 0 when there is no controller, as getVolume does.
	 */
	public int getScreenBrightness(Activity context) {
		if (mPlayController != null) {
			return mPlayController.getScreenBrightness(context);
		}
		return 0;
	}

	public void setVolume(int volume) {
		if (mPlayController != null) {
			mPlayController.setVolume(volume);
		}
	}

	public int getVolume() {
		if (mPlayController != null) {
			return mPlayController.getVolume();
		}
		return 0;
	}

	public int getCurrentPlayState() {
		return mCurrentPlayerState;
	}

	/**
	 * Switches the running stream instead of restarting and keeps mCurrentRateType and the button
	 * label in step; does nothing without a controller.
	 */
	public void setDefinition(String definition) {
		if (mPlayController != null) {
			mPlayController.changeStream(definition);
			mCurrentRateType = definition;
			mFullHD.setText(StreamUrlSelector.getInstance().getUrl(
					definition,
					TextUtils.isEmpty(mPlayController.getLiveId())));
		}
	}

	/**
	 * Null when there is no controller.
	 */
	public Set<String> getRateType() {
		if (mPlayController != null) {
			return mPlayController.getRateType();
		}
		return null;
	}

	public String getCurrentRateType() {
		return mCurrentRateType;
	}

	/**
	 * Ignored when no ad banner was created; otherwise the timer is kept in adTimer and handed to
	 * the banner.
	 */
	public void setADTimer(AdTimerInterface timer) {
		if (adView == null) {
			return;
		}
		this.adTimer = timer;
		adView.setTimerListener(timer);
	}

	public boolean isADPlayer() {
		return isAdPlayer;
	}

	public void setMediaCodec(boolean enable) {
		if (mPlayController != null) {
			mPlayController.setMediaCodec(enable);
		}
	}

	public void setMediaCodecAutoRotate(boolean enable) {
		if (mPlayController != null) {
			mPlayController.setMediaCodecAutoRotate(enable);
		}

	}

	public void setMediaOpenslEs(boolean enable) {
		if (mPlayController != null) {
			mPlayController.setMediaOpenslEs(enable);
		}

	}

	/**
	 * Dispatches by the identity of the clicked view. The full-screen and back buttons both go to
	 * portrait and report ONCLICK_FULLSCREEN_IV; back reports after rotating, full-screen before.
	 * The half-screen button goes to landscape. Play starts from scratch only when idle or stopped
	 * and resumes only when paused; in any other state it does nothing.
	 */
	@Override
	public void onClick(final View view) {
		if (view == mFullHD) {
			switchStreamPopWindow();
		} else if (view == mSoundImageView) {
			toggleVolumePopWindow();
		} else if (view == mFullScreenSeletor) {
			if (onClickCallback != null) {
				onClickCallback.onClick(OnClickCallback.ONCLICK_FULLSCREEN_IV);
			}
			changeOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else if (view == mHalfScreenSeletor) {
			if (onClickCallback != null) {
				onClickCallback.onClick(OnClickCallback.ONCLICK_HALFSCREEN_IV);
			}
			changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else if (view == mBackImageView) {
			changeOrientation(Configuration.ORIENTATION_PORTRAIT);
			if (onClickCallback != null) {
				onClickCallback.onClick(OnClickCallback.ONCLICK_FULLSCREEN_IV);
			}
		} else if (view == mFullPauseImageView
				|| view == mPipPauseImageView) {
			pauseVideo();
		} else if (view == mFullPlayImageView || view == mPipPlayImageView) {
			if (mCurrentPlayerState == PlayerStateCallback.PLAYER_IDLE
					|| mCurrentPlayerState == PlayerStateCallback.PLAYER_STOP) {
				playVideo();
			} else if (mCurrentPlayerState == PlayerStateCallback.PLAYER_VIDEO_PAUSE) {
				resumeVideo();
			}
		} else if (view == mFloatViewLayout) {
			if (isBottomLayoutVisible()) {
				hideFloatingView();
			} else {
				showFloatingView();
			}
		}
	}

	/**
	 * Shows the definition list only when definitions, a current definition and a controller all
	 * exist; otherwise the click does nothing.
	 */
	protected void switchStreamPopWindow() {
		if (mStreamPopWindow.isShowing()) {
			mStreamPopWindow.dismiss();
		} else {
			if (mDefinitionSet != null && mCurrentRateType != null
					&& mPlayController != null) {
				mStreamPopWindow.show(mFullHD, mCurrentRateType,
						mDefinitionSet,
						TextUtils.isEmpty(mPlayController.getLiveId()));
			}
		}

	}

	/**
	 * Opens the volume popup at the controller's current volume.
	 */
	private void toggleVolumePopWindow() {
		if (volumePopWindow.isShowing()) {
			volumePopWindow.dismiss();
		} else {
			volumePopWindow.show(mSoundImageView, mPlayController.getVolume());
		}
	}

	/**
	 * Shows nothing during an ad. Otherwise it refreshes the fields first, restarts the auto-hide
	 * countdown, then shows the top and bottom bars for the current orientation.
	 */
	protected void showFloatingView() {
		if (isAdPlayer) {
			return;
		}
		refreshFloatingView();
		showTopFloatingView();
		hideFloatingInDelay();
		showDownloadBtn();
		showBottomFloatingView();
	}

	/**
	 * Empty hooks, run on every show and every hide of the floating controls.
	 */
	protected void showDownloadBtn() {

	}

	protected void hideDownloadBtn() {

	}

	protected void hideFloatingView() {
		hideBottomAndPopups();
		hideTopFloattingView();
		hideDownloadBtn();
	}

	/**
	 * The listener is set before init so the controller's events reach mControlListener; the
	 * subclass's createSurfaceView runs last.
	 */
	private void initPlayController() {
		mPlayController = new PlayController(mContext);
		mPlayController.setControlListener(mControlListener);
		mPlayController.init();
		createSurfaceView();
	}

	protected abstract void createSurfaceView();

	private void initLayoutSizes() {
		computeLayoutParams(defaultVideoWidth, defaultVideoHeight);
	}

	/**
	 * Takes the orientation from the current configuration. In portrait all bars start hidden; in
	 * landscape the title and full bottom bars start visible only with a skin.
	 */
	protected void initScreenOrientation() {
		mScreenState = mContext.getResources().getConfiguration().orientation;
		if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			mTitleBarLayout.setVisibility(View.GONE);
			mFullBottomLayout.setVisibility(View.GONE);
			mHalfBottomLayout.setVisibility(View.GONE);
		} else {
			if (hasSkin) {
				mTitleBarLayout.setVisibility(View.VISIBLE);
				mFullBottomLayout.setVisibility(View.VISIBLE);
			}
			mHalfBottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the screen sizes so the width is the long side, then derives both areas. Portrait uses
	 * the short side as its width and scales the height by defaultHeight/defaultWidth; landscape
	 * uses the whole screen. Example: 1080x1920 with 16:9 gives portrait 1080x607 (1080*9/16 =
	 * 607.5, truncated) and landscape 1920x1080.
	 */
	private void computeLayoutParams(int defaultWidth, int defaultHeight) {
		int portraitScreenWidth = ScreenUtils.getScreenWidth(mContext);
		int portraitScreenHeight = ScreenUtils.getScreenHeight(mContext);

		if (portraitScreenHeight > portraitScreenWidth) {
			portraitScreenWidth = portraitScreenHeight;
			portraitScreenHeight = ScreenUtils.getScreenWidth(mContext);
		}

		portraitLayoutParams = new RelativeLayout.LayoutParams(
				portraitScreenHeight, portraitScreenHeight * defaultHeight
						/ defaultWidth);
		portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		portraitHeight = portraitLayoutParams.height;
		portraitWidth = portraitLayoutParams.width;
		landscapeLayoutParams = new RelativeLayout.LayoutParams(
				portraitScreenWidth, portraitScreenHeight);
		landscapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		landscapeHeight = landscapeLayoutParams.height;
		landscapeWidth = landscapeLayoutParams.width;

		LeLog.d(logTag, "初始化横频是视频的 width:" + landscapeWidth + ",height:"
				+ landscapeHeight);

	}

	/**
	 * Created during field initialization, before any constructor body, so initPlayController can
	 * hand it to the controller.
	 */
	public final ControlListener mControlListener = new PlayControlListener(
			this);

	/**
	 * Called on event 95 (through PlayMessageHandler) once the player knows the video size: fits
	 * the surface to it, then drops the black fade view and shows the bottom bar of the current
	 * orientation.
	 */
	void setLastPlayerParams() {
		adjustVideo();
		handler.post(new ResetLayoutRunnable(this));
	}

	/**
	 * Takes effect at most once per instance. It is skipped if a constructor fixed the size;
	 * otherwise it reads the stream size from the controller, falls back to defaultVideoWidth x
	 * defaultVideoHeight when either side is not positive, fits the surface and sets
	 * adjustSizeIsSet.
	 */
	private void adjustVideo() {
		if (adjustSizeIsSet) {
			return;
		}

		videoWidth = (int) mPlayController.getVideoWidth();
		videoHeight = (int) mPlayController.getVideoHeight();
		if (videoHeight <= 0 || videoWidth <= 0) {
			LeLog.w(logTag, "[adjustVideo] 没有获得video的宽和高");
			videoWidth = defaultVideoWidth;
			videoHeight = defaultVideoHeight;
		}
		LeLog.d(logTag, "视频播放成功播放，重新调整横频状态下视频Width:" + videoWidth
				+ ",Height:" + videoHeight);
		fitSurfaceToScreen();
		// A second, local Handler applies the portrait container size again 800 ms later, and only
		// if the screen is still portrait at that point.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
					mPlayViewLayout
							.setLayoutParams(new LayoutParams(portraitWidth,
									portraitHeight));
				}
			}
		}, 800);
		adjustSizeIsSet = true;
	}

	/**
	 * True only while fadeView was added by callFadeView(true), so callFadeView(false) can skip
	 * the removal.
	 */
	private boolean fadeShown = false;
	/** 横屏的时候加载的背影重新覆盖了视频黑屏的问题 */
	private View fadeView;
	/** 区分surface 到底是默认大小还是绝对大小还是**/
	private int playLayoutMode = -1;
	/**
	 * While true, adjustVideo leaves the surface size alone.
	 */
	public boolean adjustSizeIsSet = false;
	private DeviceStatus deviceInfo;

	/**
	 * 按当前屏幕方向的默认区域调整视频的宽高
	 */
	private void fitSurfaceToScreen() {
		// Guarded by isViewFirstInit, so only the first call resizes. It scales videoWidth x
		// videoHeight to the current orientation's area and keeps the aspect ratio: shrink to the
		// width, shrink to the height, then widen to the full width and shrink again if that
		// overflows. Example in a 1080x607 portrait area: 640x480 widens to 1080x810, then shrinks
		// to 809x607.
		if (isViewFirstInit) {
			return;
		}
		int defaultWidth = 0;
		int defaultHeight = 0;

		if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			defaultWidth = portraitWidth;
			defaultHeight = portraitHeight;
		} else if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {

			defaultWidth = landscapeWidth;
			defaultHeight = landscapeHeight;
		}
		if (videoWidth > defaultWidth && videoWidth > 0) {
			videoHeight = defaultWidth * videoHeight / videoWidth;
			videoWidth = defaultWidth;
		}
		if (videoHeight > defaultHeight && videoHeight > 0) {
			videoWidth = defaultHeight * videoWidth / videoHeight;
			videoHeight = defaultHeight;
		}

		if (videoWidth < defaultWidth && videoWidth > 0) {
			videoHeight = defaultWidth * videoHeight / videoWidth;
			videoWidth = defaultWidth;

			if (videoHeight > defaultHeight && videoHeight > 0) {
				videoWidth = defaultHeight * videoWidth / videoHeight;
				videoHeight = defaultHeight;
			}
		}

		// Keeps both sizes non-negative before they become layout params and the surface's fixed
		// size.
		if (videoWidth < 0) {
			videoWidth = 0;
		}
		if (videoHeight < 0) {
			videoHeight = 0;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				videoWidth, videoHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaySurfaceView.setLayoutParams(params);
		mPlaySurfaceView.setFixedSize(videoWidth, videoHeight);
		playSurfaceParams = new RelativeLayout.LayoutParams(params.width,
				params.height);
		playSurfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutAdjusted = true;
		isViewFirstInit = true;

		LeLog.d(logTag, "视频播放成功播放，重新调整竖频状态下视频width:" + videoWidth + ",height:"
				+ videoHeight);
	}

	public boolean isViewFirstInit = false;
	RelativeLayout.LayoutParams playSurfaceParams;
	boolean layoutAdjusted = false;

	/**
	 * Fits the surface inside the portrait area without overflow, sizing by height first and then
	 * by width if it comes out too wide. Example: area 1080x607 and video 1280x720 give width
	 * 607*1280/720 = 1079 and height 607. Without a known video size the surface fills the area.
	 */
	private void layoutPortraitSurface() {
		int defaultWidth = portraitWidth;
		int defaultHeight = portraitHeight;
		int screenWidth = 0;
		int screenHeight = 0;
		if (videoWidth > 0 && videoHeight > 0) {
			screenWidth = defaultHeight * videoWidth / videoHeight;
			screenHeight = defaultHeight;
			if (screenWidth > defaultWidth) {
				screenHeight = defaultWidth * videoHeight / videoWidth;
				screenWidth = defaultWidth;
			}
		} else {
			screenWidth = defaultWidth;
			screenHeight = defaultHeight;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaySurfaceView.setLayoutParams(params);
		mPlaySurfaceView.requestLayout();
	}

	/**
	 * Does the same fit for the landscape area, then takes 2 pixels off when the result spans the
	 * full width. Example: area 1920x1080 and video 1280x720 give 1080*1280/720 = 1920, equal to
	 * the width, so the surface is 1918x1080.
	 */
	private void layoutLandscapeSurface() {
		int defaultWidth = landscapeWidth;
		int defaultHeight = landscapeHeight;
		int screenWidth = 0;
		int screenHeight = 0;
		if (videoWidth > 0 && videoHeight > 0) {
			screenWidth = defaultHeight * videoWidth / videoHeight;
			screenHeight = defaultHeight;
			if (screenWidth > defaultWidth) {
				screenHeight = defaultWidth * videoHeight / videoWidth;
				screenWidth = defaultWidth;
			}
			if (screenWidth == defaultWidth) {
				screenWidth = screenWidth - 2;
			}
		} else {
			screenWidth = defaultWidth;
			screenHeight = defaultHeight;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPlaySurfaceView.setLayoutParams(params);
		mPlaySurfaceView.requestLayout();
	}

	/**
	 * Runs hideTask and the layout reset posted by setLastPlayerParams.
	 */
	final Handler handler = new PlayMessageHandler(this);

	/**
	 * Requires mContext to be an Activity, which is asked for the new orientation. Mode 3 keeps
	 * its fixed centered layout. Otherwise portrait resizes the surface before the container, and
	 * landscape resizes the container before the surface. mScreenState is updated only afterwards,
	 * so the delayed re-show of the controls uses the new orientation.
	 */
	public void changeOrientation(int state) {
		if (adView != null) {
			adView.onChangeOrientation(state);
		}

		switch (state) {
		case Configuration.ORIENTATION_PORTRAIT:
			mFullBottomLayout.setVisibility(View.GONE);
			if (playLayoutMode != 3) {
				layoutPortraitSurface();

				mPlayViewLayout.setLayoutParams(new LayoutParams(portraitWidth,
						portraitHeight));
			}
			((Activity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (playLayoutMode != 3) {
				mPlayViewLayout.setLayoutParams(landscapeLayoutParams);
				layoutLandscapeSurface();
			}
			((Activity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		mScreenState = state;
		resetFloatingViewDelayed();
		showMultLiveViewBtn();
	}

	/**
	 * Hides the controls now and shows them 500 ms later; each call uses a new Handler, so earlier
	 * pending re-shows are not cancelled.
	 */
	private void resetFloatingViewDelayed() {
		hideFloatingView();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showFloatingView();
			}
		}, 500);
	}

	protected abstract View initFullBottomView();

	protected abstract View initHalfBottomView();

	/**
	 * Fills the title bar from deviceInfo when present, otherwise from the static DeviceStatus
	 * readers; battery, network and volume are shown as drawable levels.
	 */
	protected void refreshFloatingView() {

		if (deviceInfo != null) {
			timeTextView.setText(deviceInfo.getCurrentTime());
			batteryImageView.setImageLevel(deviceInfo.getBatteryPercent());
			netImageView.setImageLevel(deviceInfo.getNetworkQuality());
		} else {
			timeTextView.setText(DeviceStatus.readCurrentTime(mContext));
			batteryImageView.setImageLevel(DeviceStatus
					.readBatteryPercent(mContext));
			netImageView.setImageLevel(DeviceStatus
					.readNetworkQuality(mContext));
		}
		if (!TextUtils.isEmpty(mVideoName)) {
			setVideoTitle(mVideoName);
		} else {
			setVideoTitle();
		}
		mSoundImageView.setImageLevel(mPlayController.getVolume());
	}

	/**
	 * Cancels any pending hide and posts it again, so each call restarts the 8-second countdown.
	 */
	public void hideFloatingInDelay() {
		if (hideTask == null) {
			initHideTask();
		}
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, TIME_HIDE_DELAY);
	}

	public void cancleHideFloatingTask() {
		handler.removeCallbacks(hideTask);
	}

	private Runnable hideTask;

	/**
	 * The task hides everything only when the title bar is VISIBLE. In portrait,
	 * showTopFloatingView leaves the title bar GONE, so there the bottom bar stays up.
	 */
	private void initHideTask() {
		if (hideTask != null) {
			return;
		}
		hideTask = new Runnable() {
			@Override
			public void run() {
				if (mTitleBarLayout.getVisibility() == View.VISIBLE) {
					hideFloatingView();
				}
			}
		};
	}

	public SurfaceView getsurfaceview() {
		return this.mPlaySurfaceView.getSurfaceView();
	}

	protected void stopFinish() {
	};

	/**
	 * obj[0] must hold an integer in string form; it becomes the notice type.
	 */
	protected void onPlayError(Object... obj) {
		hideLoadingLayout();
		showNotice(Integer.parseInt(obj[0].toString()));
	};

	/**
	 * Completion is handled as a stop, which also brings back the play button.
	 */
	protected void onPlayComplete() {
		stopVideo();
	};

	protected void onStopVedio() {
	};

	protected abstract void authCompleted(int code, Object... obj);

	protected abstract void initCDECompleted(int code, Object... obj);

	protected abstract AdRequestConfig getArkAdReqParam();

	protected void vodPlayingHandler() {
	};

	protected void onPlaySuccess() {
	};

	protected void OnSeekFinished() {
	};

	/**
	 * Saves a resume point only for content with no live id. Type 0 takes the current position;
	 * other types take the controller's last play time. Positions of 5 or less are not saved. When
	 * videoToast exceeds 15, a position within 15 of it is saved as 0. Example: videoToast 100 and
	 * position 90 save 0; position 50 saves 50; position 3 saves nothing.
	 */
	protected void saveDbVodRecord(int type) {
		if (mPlayController == null)
			return;
		Config config = mPlayController.getConfig();
		if (config != null && TextUtils.isEmpty(config.getLiveId())) {
			String userID = config.getUserUnique();
			String videoID = mPlayController.getConfig().getVideoUnique();
			int second = 0;
			if (type == 0) {
				second = (int) mPlayController.getCurrentPostion();
			} else {
				second = mPlayController.getLastPlayTime();
			}
			String rateType = mCurrentRateType;
			if (videoToast > 15 && second > 5 && videoToast - second < 15) {
				mPlayController.SetVideoConfig(userID, videoID, 0, rateType);
			} else if (second > 5) {
				LeLog.d(logTag, "保存点播记录 save getPostion:" + second + ",defination:"
						+ rateType);
				mPlayController
						.SetVideoConfig(userID, videoID, second, rateType);
			}
		}
	}

	/**
	 * Compared against the position in saveDbVodRecord; while it stays 0, the save-as-zero branch
	 * never applies.
	 */
	public int videoToast = 0;
	/**
	 * Definitions on offer; until it is filled, playVideo() does nothing and the stream popup
	 * stays closed.
	 */
	public String[] mDefinitionSet;
	protected PlayerStateCallback mPlayerStateCallback;
	protected OnClickCallback onClickCallback;
	/**
	 * Read by hideLoadingLayout; nothing in this class sets it.
	 */
	boolean playStarted = false;
	/**
	 * Default 16:9 aspect, used for the portrait height and as the fallback video size; the
	 * four-argument constructor replaces both values.
	 */
	private int defaultVideoWidth = 16;
	private int defaultVideoHeight = 9;
	protected boolean seekState = false;
	private int portraitWidth;
	private int landscapeHeight;
	private int videoHeight;
	private int videoWidth;
	private int landscapeWidth;
	protected boolean isPlayLocal = false;
	private int portraitHeight;
	protected String[] selectRateTypes = null;
	private RelativeLayout.LayoutParams portraitLayoutParams;
	private RelativeLayout.LayoutParams landscapeLayoutParams;
	public View mDownloadBtn;

	private final GestureDetector.OnGestureListener gestureListener = new PlayerGestureListener(
			this);

	private AdTimerInterface adTimer;
	protected boolean isAdPlayer = false;

	/**
	 * Acts only when connectivity is lost: it stops the video, pauses a running ad and shows
	 * notice type 1024.
	 */
	protected void netWorkChange(boolean isNetAvaliable, String errorInfo) {
		if (!isNetAvaliable) {
			stopVideo();
			if (isAdPlayer) {
				adView.pause();
			}
			showNotice(1024);
		}
	}

	private BroadcastReceiver networkReceiver;

	/**
	 * Without ads it hides the notice and restarts playback. With ads, playback restarts only once
	 * the ad has ended; otherwise the ad resumes.
	 */
	protected void reNetWorkChange(boolean isNetAvaliable, String errorInfo) {
		if (!hasAd) {
			hideNotice();
			playVideo();
		} else {
			if (adView != null && adView.isAdEnded()) {
				hideNotice();
				playVideo();
			} else if (adView != null) {
				adView.resume();
			}
		}
	};

	/**
	 * Called from every constructor and again on each resumeVideo; a receiver still registered
	 * (not unregistered by a pause) is kept, not registered twice.
	 */
	protected void registerReceiver() {
		if (networkReceiver != null)
			return;
		networkReceiver = new NetworkReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(networkReceiver, filter);
	}

	/**
	 * The field is cleared only after a successful unregister; if unregisterReceiver throws, the
	 * old receiver stays referenced and registerReceiver will not create a new one.
	 */
	protected void unregisterReceiver() {
		if (networkReceiver != null) {
			try {
				mContext.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Given to the volume popup in initPopWindows.
	 */
	private final VerticalSeekBarListener volumeListener = new VolumeSeekBarListener(
			this);
	/**
	 * Given to the stream popup in initPopWindows to handle taps on a definition.
	 */
	private final View.OnClickListener popClickListener = new DefinitionClickListener(
			this);

}
