/*
 * Maps player control events, identified by integer ids, onto BasePlayCenter: most branches update
 * the loading and surface views, record the new mCurrentPlayerState and forward the matching
 * PlayerStateCallback constant with the event's arguments when a callback is set. The play-start
 * and play-success events are relayed through center.handler as messages 1 and 2 for
 * PlayMessageHandler to finish. seekState links a seek-finished event to the next pause or resume,
 * whose callback it suppresses.
 */
package com.lecloud.skin;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;

class PlayControlListener implements ControlListener {
	final BasePlayCenter center;
	PlayControlListener(BasePlayCenter center) {
		this.center = center;
	}
	
	@Override
	public void onEvent(int eventId, Object... arg) {
		// Event 912 goes straight to initCDECompleted and sets no state.
		if (912 == eventId) {
			center.initCDECompleted(eventId, arg);
		} else if (90 == eventId) { // 鉴权结束
            // State is recorded before authCompleted runs, so anything authCompleted reads already
            // sees PLAYER_INIT.
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_INIT;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_INIT, arg);
            }
			center.authCompleted(eventId, arg);
		} else if (913 == eventId) {
			// 无需处理
		} else if (910 == eventId) { // 缓冲开始
			// playStarted is true only between buffering start and end: 910 sets it and 911 clears
			// it.
			center.playStarted = true;
			center.showLoadingLayout();
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_BUFFERING_START;
			if (null != center.mPlayerStateCallback) {
				center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_BUFFERING_START, arg);
            }
			center.mPlaySurfaceView.setVisibility(View.VISIBLE);
		} else if (911 == eventId) { // 缓冲结束
			center.playStarted = false;
			center.hideLoadingLayout();
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_BUFFERING_END;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_BUFFERING_END, arg);
            }
		} else if (91 == eventId) { // 开始播放
			// Message 1 is handled later by PlayMessageHandler, which calls onPlayStart and
			// hideFloatingInDelay.
			Message msg = Message.obtain();
			msg.what = 1;
			center.handler.sendMessage(msg);
			center.vodPlayingHandler();
			center.onStopVedio();
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_VIDEO_PLAY;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_VIDEO_PLAY, arg);
            }
			center.hideLoadingLayout();
		} else if (97 == eventId) {//播放错误
			center.onPlayError(arg);
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_ERROR;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_ERROR, arg);
            }
		} else if (92 == eventId) { // 暂停
			Config config = center.mPlayController.getConfig();
			// Only content whose config has no live id saves a resume point, and only past 5 in
			// getCurrentPostion's units, e.g. position 3 is not saved and 120 is.
			if (config != null && TextUtils.isEmpty(config.getLiveId())){
                int currentPostion = (int) center.mPlayController.getCurrentPostion();
                if (currentPostion > 5) {
                    center.mPlayController.setLastPlayTime(currentPostion);
                }
            }
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_VIDEO_PAUSE;
            // A pause or resume right after a seek finish is not reported, and either one clears
            // seekState whether or not it reported.
            if (null != center.mPlayerStateCallback && !center.seekState) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_VIDEO_PAUSE, arg);
            }
			center.seekState = false;
		} else if (93 == eventId) {// 继续播放
			center.hideLoadingLayout();
			center.mCurrentPlayerState = PlayerStateCallback.PLAYER_VIDEO_RESUME;
            if (null != center.mPlayerStateCallback && !center.seekState) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_VIDEO_RESUME, arg);
            }
			center.seekState = false;
		} else if (94 == eventId) { // 停止播放
			center.saveDbVodRecord(0);
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_STOP;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_STOP, arg);
            }
		} else if (95 == eventId) {
			// Message 2 makes PlayMessageHandler call setLastPlayerParams.
			Message msg = Message.obtain();
			msg.what = 2;
			center.handler.sendMessage(msg);
			center.onPlaySuccess();
		} else if (917 == eventId) {// seek结束
			// Set before OnSeekFinished so the next 92 or 93 event skips its callback.
			center.seekState = true;
			center.OnSeekFinished();
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_SEEK_FINISH;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_SEEK_FINISH, arg);
            }
		} else if (96 == eventId) { // 播放器播放完成
			center.onPlayComplete();
            center.mCurrentPlayerState = PlayerStateCallback.PLAYER_VIDEO_COMPLETE;
            if (null != center.mPlayerStateCallback) {
            	center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_VIDEO_COMPLETE, arg);
            }
		} else if (eventId == 110) { //开始渲染
			// Render start publishes PLAYER_START_RENDER without updating mCurrentPlayerState.
			if (null != center.mPlayerStateCallback) {
				center.mPlayerStateCallback.onStateChange(PlayerStateCallback.PLAYER_START_RENDER, arg);
            }
			center.hideNotice();					
		} else if (eventId == 9999) { //根据 surface 是否可用暂停或恢复播放
			// An invalid surface pauses and returns; a valid one resumes only if the controller is
			// not already playing, so a playing video is left alone.
			if(null !=center.mPlaySurfaceView	&& !center.mPlaySurfaceView.getSurfaceView().getHolder().getSurface().isValid()){
			    center.pauseVideo();
			    return;
            }
			if(null !=center.mPlaySurfaceView && center.mPlaySurfaceView.getSurfaceView().getHolder().getSurface().isValid() && !center.mPlayController.isPlaying()){
			    center.playVideo();
			}	
		} else if (eventId == 9998) {
			// The error view shows only with a skin, but stopFinish runs in both cases.
			if(center.hasSkin){
			    center.errorView.show();
			}
			center.stopFinish();
		} else if (eventId == 10000) {
			// Ad info reaches the ad view only when ads are enabled and the view exists.
			if(center.hasAd && center.adView != null) {
				center.adView.onAdInfo(center.getArkAdReqParam());
			}
		}
	}
}
