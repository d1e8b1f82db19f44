/*
 * Plays a single live stream chosen by live id or stream id. playVideo builds a LiveParams and
 * calls startPlay, which stops current playback, records whether the target changed, and resets
 * the auth title. It then hands mPlayController a Config and starts auth. authCompleted receives
 * the result code, the definition set and a title, then fills the title and starts playback when
 * autoplay is on. playInfo, changed and authTitle are the state shared across these steps. A
 * network change re-runs startPlay with the same params.
 */
package com.lecloud.skin.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lecloud.ad.model.AdRequestConfig;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;
import com.lecloud.skin.util.StreamUrlSelector;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.play.entity.Config;

import java.util.LinkedHashSet;

/**
 * 直播播放
 */
public class LivePlayCenter extends BasePlayCenter {
	protected LiveParams playInfo;
	/**
	 * Recomputed by startPlay on each request. It starts true before any request.
	 */
	protected boolean changed = true;
	/**
	 * The title from the live auth answer, shown when the caller gave none.
	 */
	private String authTitle;
	private final String tag = "LivePlayCenter";

	public LivePlayCenter(Context context) {
		super(context);
	}

	public LivePlayCenter(Context context, boolean isAdRequestSkipable) {
		super(context, isAdRequestSkipable);
	}

	public LivePlayCenter(Context context, boolean isAdRequestSkipable,
			int adRequestTimeOut, int adTotalRequestTimeOut) {
		super(context, isAdRequestSkipable, adRequestTimeOut,
				adTotalRequestTimeOut);
	}

	public LivePlayCenter(Context context, boolean isAdRequestSkipable,
			boolean isHLS) {
		super(context, isAdRequestSkipable);
		// The HLS flag is set on the controller after the base constructor has built it.
		mPlayController.mIsHLS = isHLS;
	}

	public LivePlayCenter(Context context, boolean isAdRequestSkipable,
			boolean isHLS, int adRequestDiffProgress, int adRequestTime,
			int adRequestTimeOut) {
		super(context, isAdRequestSkipable, adRequestDiffProgress,
				adRequestTime, adRequestTimeOut);
		mPlayController.mIsHLS = isHLS;
	}

	protected void initAdService() {
		super.initAdService();
	}

	@Override
	protected View initHalfBottomView() {
		// Binds the half-screen play, pause and screen-selector views into base-class fields. The
		// full-screen version below also binds the sound icon and the HD button.
		View halfView = View.inflate(mContext,
				R.layout.layout_floating_bottom_live_pip, null);
		mPipPlayImageView = (ImageView) halfView
				.findViewById(R.id.iv_pip_play);
		mPipPauseImageView = (ImageView) halfView
				.findViewById(R.id.iv_pip_pause);
		mHalfScreenSeletor = (ImageView) halfView
				.findViewById(R.id.iv_pip_full_seletor);
		return halfView;
	}

	@Override
	protected View initFullBottomView() {
		View fullView = View.inflate(mContext,
				R.layout.layout_floating_bottom_live_full, null);
		mFullPlayImageView = (ImageView) fullView
				.findViewById(R.id.iv_full_play);
		mFullPauseImageView = (ImageView) fullView
				.findViewById(R.id.iv_full_pause);
		mFullScreenSeletor = (ImageView) fullView
				.findViewById(R.id.iv_full_half_selected);
		mSoundImageView = (ImageView) fullView.findViewById(R.id.full_sound_icon);
		mFullHD = (Button)fullView.findViewById(R.id.full_hd);
		return fullView;
	}
	public void playVideo(String liveId, String title) {
		// Only a warning: ids that are not 15 characters long are still played.
		if(liveId.length()!=15){
			LeLog.w(tag,"播放直播视频，注意你输入的是不是正确的liveID:"+liveId);
		}
		LiveParams p = new LiveParams(liveId, title);
		startPlay(p, true);
	}

	/**
	 * With isLiveID false, ID is treated as a stream id. The params are then built from the title
	 * alone, and the stream id is set afterwards.
	 */
	public void playVideo(String ID, String title, boolean isLiveID) {
		if (isLiveID) {
			if(ID.length()!=15){
				LeLog.w(tag,"播放直播视频，注意你输入的是不是正确的liveID:"+ID);
			}
			playVideo(ID, title);
		} else {
			LiveParams p = new LiveParams(title);
			p.setStreamId(ID);
			startPlay(p, true);
		}
	}
	public void setLetv(boolean isTrue){
		mPlayController.isLetv = isTrue;
	}
	public void setSoundOff(boolean off){
		mPlayController.setSoundOff(off);
	}
	private void startPlay(LiveParams playInfo, boolean isAuthBySub) {
		// Playback stops before the null check, so a null request still stops the current video.
		stopVideo();
		if (playInfo == null) {
			return;
		}

		// Counts as changed when there was no earlier request, or when the earlier non-null liveId
		// or streamId differs. Example: an earlier liveId "A" and a new "A", with both stream ids
		// null, gives changed false.
		if (this.playInfo == null
				|| (this.playInfo.getLiveId() != null && !this.playInfo.getLiveId().equals(playInfo.getLiveId()))
				|| (this.playInfo.getStreamId() != null && !this.playInfo.getStreamId().equals(playInfo.getStreamId()))) {
			changed = true;
		} else {
			changed = false;
		}
		this.playInfo = playInfo;
		// Clearing the auth title keeps a title from the previous stream off the new one.
		authTitle = null;
		attachDefaultSurface();
	}

	private void attachDefaultSurface() {
		if (!changed && changed) {
			Toast.makeText(mContext, "INFO:  相同的liveID", 0).show();
		} else {
			// A non-empty liveId wins over the streamId. If both are empty, the config gets
			// neither.
			Config config = new Config();
			if (!TextUtils.isEmpty(playInfo.getLiveId())) {
				config.setLiveId(playInfo.getLiveId());
			} else if (!TextUtils.isEmpty(playInfo.getStreamId())) {
				config.setStreamId(playInfo.getStreamId());
			}
			// The config must be set before startAuth, because auth reads the ids from it.
			mPlayController.setConfig(config);
			mPlayController.startAuth();
		}
	}

	@Override
	protected void initCDECompleted(int arg1, Object... obj) {
	}

	@Override
	protected void authCompleted(int arg1, Object... obj) {
		// obj[0] is the result code: 0 succeeds, and 1 and every other value end in
		// onPlayError(51) after a log line. On success obj[1] is a LinkedHashSet of definitions
		// and obj[2] is a title.
		if (Integer.parseInt(obj[0].toString()) == 0) {
			// Converting through LinkedHashSet keeps the definitions in their insertion order.
			mDefinitionSet = ((LinkedHashSet<String>) obj[1])
					.toArray(new String[((LinkedHashSet<String>) obj[1]).size()]);
			if (mPlayController.getStreamRateMap() != null)
				StreamUrlSelector.getInstance().addPrimaryUrls(
						mPlayController.getStreamRateMap());
			// The auth title is used only when the caller gave no title.
			if (TextUtils.isEmpty(playInfo.getTitle())) {
				authTitle = (String) obj[2];
				setVideoTitle(authTitle);
			}
			// Playback starts only when at least one definition exists and the request asked for
			// autoplay.
			if (mDefinitionSet.length != 0 && playInfo.isAutoPlay()) {
				playVideo(selectRateTypePlayer());
			}
		} else if (Integer.parseInt(obj[0].toString()) == 1) {
			mPlayController.buildLog("相同的liveId");
			onPlayError(51);
		}else {
			mPlayController.buildLog("鉴权失败");
			onPlayError(51);
		}
	}

	@Override
	protected void setVideoTitle() {
		if (playInfo == null)
			return;
		// Example: a request titled "" that got an auth title of "News" shows "News". A request
		// titled "Match" always shows "Match".
		if (mTitleTextView != null) {
			// The bars refresh the title each time they show: keep the auth title there too.
			mTitleTextView.setText(TextUtils.isEmpty(playInfo.getTitle()) && authTitle != null
					? authTitle : playInfo.getTitle());
		}
	}

	@Override
	protected AdRequestConfig getArkAdReqParam() {
		return null;
	}

	@Override
	protected void reNetWorkChange(boolean noNetChanged, String netWorkType) {
		hideNotice();
		// The same LiveParams is passed again, so the comparison in startPlay finds no change, and
		// auth still runs again.
		startPlay(playInfo, true);
	}

	@Override
	protected void createSurfaceView() {
		// A new BaseSurfaceView is created on each call and handed to the controller.
		mPlaySurfaceView = new BaseSurfaceView(mContext, null);
		mPlayController.setSurfaceView(mPlaySurfaceView);
	}

	@Override
	protected void onPlayComplete() {
		super.onPlayComplete();
		// Runs after the base class completion handling has finished.
		showNotice(1024);
	}
}
