/*
 * Wraps an Android MediaPlayer behind the AbstractMediaPlayer interface, driving it from a
 * SurfaceView's lifecycle and reporting progress to a PlayerCallback as integer status codes.
 * Attaching a view with a valid surface, or a later surfaceCreated, runs initPlayer, which
 * prepares asynchronously; onPrepared then starts fresh or seeks back to a saved position. The int
 * status field is shared state that gates play, pause, resume, error handling and surface
 * teardown. A surface destroyed after preparation, or forceStop, releases the MediaPlayer and
 * nulls it after saving lastPosition, so most public methods do nothing until a new player exists.
 */
package com.letv.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Registers itself as every MediaPlayer listener and as the SurfaceHolder callback, so player and
 * surface events all arrive on this object's methods.
 */
public class LocalMediaPlayer extends AbstractMediaPlayer implements OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, Callback{
	
	String url;
	public MediaPlayer player;
	SurfaceView surfaceView;
	PlayerCallback callback;
	int bufferedPercent = 0;
	/**
	 * Playback position in milliseconds saved by stop, pause and release; zero makes onPrepared
	 * start from the beginning, nonzero makes it seek back there.
	 */
	int lastPosition = 0;
	int videoWidth, videoHeight;
	SurfaceHolder surfaceHolder;
	/**
	 * videoSizeKnown is set by onVideoSizeChanged and videoSizeReady by onPrepared; the sized
	 * start path in onPrepared needs both.
	 */
	boolean videoSizeKnown, videoSizeReady;
	/**
	 * Stops the same surface from preparing the player twice; release and an invalid surface in
	 * onPrepared clear it.
	 */
	boolean surfaceInit = false;
	/**
	 * Only url is kept from the arguments; the new MediaPlayer stays unconfigured until a valid
	 * surface leads to initPlayer.
	 */
	public LocalMediaPlayer(String url, int isLive, int buffer_count, int millSecond_start_to_play, int secondMax_buffering, int millSecond_original_frequency,
			int isAndroidUseMetaDataInfo, String dns_timeout, String durro) {
		this.url = url;
		status = -1;
		bufferedPercent = 0;
		lastPosition = 0;
		player = null;
		surfaceView = null;
		surfaceHolder = null;
		if (player != null) {
			forceStop();
		}
		player = new MediaPlayer();
	}

	/**
	 * Field initializers run before the constructor body, so this still starts at -1. Values
	 * assigned in this class: 0 preparing, 20 prepared, 21 playing, 22 paused, 11 stopped, 12
	 * surface destroyed, 13 completed, 1 reported error.
	 */
	private int status = -1;
	/**
	 * True from a successful onPrepared until release; seeks are only issued while it holds.
	 */
	private boolean renderReady = false;
	/**
	 * Requested position in seconds when a seek arrives before the first render; a seek that is
	 * issued resets it to zero.
	 */
	private float pendingSeek = 0.0F;
	
	/**
	 * Configures the player for url with this object as every listener and the current holder as
	 * display, then prepares asynchronously. Status 0 marks preparation in progress for
	 * surfaceCreated and onError. An IOException reports -1 and leaves status as it was.
	 */
	private void initPlayer() {
		Log.i("NativeStreamingPlayer", "[LocalPlayer] [initPlayer]");
		if (player == null)
			player = new MediaPlayer();
		// reset returns a reused player to the idle state, which setDataSource requires.
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnInfoListener(this);
			player.setDisplay(surfaceHolder);
			player.setScreenOnWhilePlaying(true);
			player.prepareAsync();
			status = 0;
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [initPlayer], player is prepare");
			if (callback != null) {
				callback.videoStatus(2, 0, 0);
			}
		} catch (IOException e) {
			if(callback != null)callback.videoStatus(-1, 0, 0);
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean play() {
		if (player != null) {
			// Starts only once prepared or beyond, yet still returns true while a player exists.
			if (status >= 20) {
				Log.d("NativeStreamingPlayer", "[LocalPlayer] player start");
				player.start();
				status = 21;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		if (player != null)
			return player.isPlaying();
		else
			return false;
	}

	@Override
	public void stop() {
		if (player != null) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [stop] player stop");
			// Saves the position before stopping; status 11 is below 20, so play and pause ignore
			// the player until it is prepared again.
			lastPosition = player.getCurrentPosition();
			player.stop();
			status = 11;
		}
	}

	@Override
	public void forceStop() {
		if (player != null) {
			// release saves lastPosition and nulls the player before the surface is dropped.
			release();
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [forceStop] player get last currenDuration:" + lastPosition);
			surfaceView = null;
			// Unregistering keeps a later surfaceCreated on that view from preparing again.
			if (surfaceHolder != null)
				surfaceHolder.removeCallback(this);
			surfaceHolder = null;
			status = 11;
			if (callback != null) {
				callback.videoStatus(19, 0, 0);
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [forceStop] player release");
		}
	}

	@Override
	public void playerSeekToPosition(float position) {
		if (player != null) {
			if (renderReady) {
				Log.d("NativeStreamingPlayer", "[LocalPlayer] [playerSeekToPosition] get seek:" + position);
				// The cast binds before the multiply, so 12.7 seconds becomes 12 and then 12000
				// ms.
				player.seekTo((int) position * 1000);
				pendingSeek = 0.0F;
			} else {
				Log.w("NativeStreamingPlayer", "[LocalPlayer] [playerSeekToPosition] first render is not ready");
				pendingSeek = position;
			}
		}
	}

	@Override
	public float playerGetCurrentPosition() {
		// Integer division drops the milliseconds: 12700 ms returns 12.0.
		if (player != null)
			return player.getCurrentPosition() / 1000;
		else
			return 0.0F;
	}

	@Override
	public long playerGetTotalDuration() {
		// Whole seconds, e.g. 95400 ms gives 95.
		if (player != null)
			return player.getDuration() / 1000L;
		else
			return 0L;
	}

	@Override
	public float GetActualVideoWidth() {
		if (player != null) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [GetActualVideoWidth] get videoWidth");
			return player.getVideoWidth();
		} else {
			return 0.0F;
		}
	}

	@Override
	public float GetActualVideoHeight() {
		if (player != null) {
			return player.getVideoHeight();
		} else {
			return 0.0F;
		}
	}

	@Override
	public void attachSurfaceView(SurfaceView view) {
		Log.i("NativeStreamingPlayer", "[LocalPlayer] [attachSurfaceView] view:" + view + "isSurfaceInit:" + surfaceInit);
		if (player != null) {
			SurfaceHolder holder = view.getHolder();
			// Removing before adding keeps this object registered once even when the same view is
			// attached again.
			holder.removeCallback(this);
			holder.addCallback(this);
			surfaceHolder = holder;
			surfaceView = view;
			// Prepares now only if the surface already exists; otherwise surfaceCreated does it
			// when the surface appears.
			if (holder != null && !surfaceInit && holder.getSurface().isValid()) {
				surfaceInit = true;
				initPlayer();
			} else {
				Log.w("NativeStreamingPlayer", "[LocalPlayer][attachSurfaceView] surface is no valid!");
			}
		}
	}

	@Override
	public void attachSurfaceView(BaseSurfaceView view) {
		this.attachSurfaceView(view.getSurfaceView());
	}

	@Override
	public void setViewSize(int width, int height) {
		if (player != null && surfaceHolder != null) {
			surfaceHolder.setFixedSize(width, height);
			surfaceView.requestLayout();
		}
	}

	@Override
	public void enableVideoChannel(boolean result) {
	}

	@Override
	public void enableAudioChannel(boolean result) {
	}
	
	@Override
	public void detachView() {
		
	}

	@Override
	public void playerResume() {
		// Paused players simply restart; after surface destruction a fresh MediaPlayer is made,
		// and preparation waits for the next surfaceCreated or attach.
		if (player != null && status == 22) {
			Log.v("NativeStreamingPlayer", "[LocalPlayer] [playerResume] player resume,normal start");
			player.start();
			status = 21;
		} else if (status == 12) {
			Log.v("NativeStreamingPlayer", "[LocalPlayer] [playerResume] player resume,new init");
			// A player that was still preparing or had completed when the surface went is released here.
			release();
			player = new MediaPlayer();
		}
	}

	@Override
	public void playerPause() {
		if (player != null) {
			// Below status 20 nothing is paused and lastPosition stays unchanged.
			if (status >= 20) {
				lastPosition = player.getCurrentPosition();
				Log.v("NativeStreamingPlayer", "[LocalPlayer] [playerPause] player pause currentDuration:" + lastPosition);
				player.pause();
				status = 22;
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer][playerPause] currentStatus:" + status);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		// If the surface vanished during preparation, playback is not started and surfaceInit is
		// cleared so a new surface prepares again.
		if (!surfaceView.getHolder().getSurface().isValid()) {
			surfaceInit = false;
			Log.e("NativeStreamingPlayer", "[LocalPlayer][onPrepared] currentView is not valid");
			return;
		}
		renderReady = true;
		// Zero means a first start; release stores a position, so a rebuilt player takes the
		// resume branch.
		if (lastPosition == 0) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onPrepared] ready to play");
			if(callback != null){
				callback.videoStatus(3, 0, 0);
			}
			if (callback != null) {
				callback.videoStatus(5, 0, 0);
				callback.videoStatus(99, 0, 0);
			}
			videoHeight = mp.getVideoHeight();
			videoWidth = mp.getVideoWidth();
			// With a known nonzero size, playback starts only if onVideoSizeChanged already
			// arrived; otherwise the player waits in status 20 for play().
			if (callback != null && videoHeight != 0 && videoWidth != 0) {
				callback.videoStatus(14, 0, 0);
				videoSizeReady = true;
				status = 20;
				if (videoSizeReady && videoSizeKnown) {
					startPlayback();
				}
			} else {
				Log.w("NativeStreamingPlayer", "[LocalPlayer] [onPrepared] video width and height is not known! but we still start");
				startPlayback();
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onPrepared] mWidth:" + videoWidth + ",mHeight:" + videoHeight);
		} else {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onPrepared] resume to play");
			Log.d("VODActivity", "这里又设置了一次值" + lastPosition / 1000);
			// Milliseconds become whole seconds and back: 65432 gives 65, then seekTo(65000).
			// renderReady is already true here, so the seek is issued at once.
			playerSeekToPosition(lastPosition / 1000);
			player.start();
			status = 21;
		}
	}

	public void onCompletion(MediaPlayer mp) {
		if (callback != null) {
			callback.videoStatus(18, 0, 0);
		}
		status = 13;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w("NativeStreamingPlayer", "[LocalPlayer] player is error what:" + what + ",extra:" + extra);
		// Errors during preparation are consumed without informing the callback; returning true
		// keeps MediaPlayer from calling onCompletion.
		if (status == 0) {
			Log.e("NativeStreamingPlayer", "[LocalPlayer] player is not prepare done what:" + what + ",extra:" + extra);
			return true;
		} else if(what == -38){
			return true;
		}else {
			// Only errors after playback began reach the callback. Returning false lets
			// MediaPlayer follow with onCompletion, which sets status 13.
			if (callback != null && status > 20) {
				Log.e("NativeStreamingPlayer", "[LocalPlayer] player is error:" + what + ",extra:" + extra);
				callback.videoStatus(-1, 0, 0);
				status = 1;
				return true;
			}
			return false;
		}
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (callback != null) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onSeekComplete] player is onSeekComplete");
			callback.videoStatus(3, 0, 0);
			callback.videoStatus(17, 0, 0);
			// A paused player stays paused after seeking; the status update only runs when a
			// callback is set.
			if (status != 22) {
				status = 21;
			}
		}
	}

	@Override
	public void setStreamingPlayerCallBack(PlayerCallback callback) {
		this.callback = callback;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero dimensions are logged and ignored, so videoSizeKnown keeps its previous value.
		if (width != 0 && height != 0) {
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onVideoSizeChanged] player videoSize width:" + width + " ,height" + height + "mp:" + mp);
			videoHeight = height;
			videoWidth = width;
			videoSizeKnown = true;
		} else {
			Log.e("NativeStreamingPlayer", "[LocalPlayer] [onVideoSizeChanged] invalid video width(" + width + ") or height(" + height + ")");
		}
	}

	private void startPlayback() {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [startVideoPlayback] player start");
		player.start();
		status = 21;
		if (callback != null) {
			callback.videoStatus(8, 0, 0);
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Stores the latest percentage from the player; GetBufferedPercent reports it, or 0 once
		// the player is released.
		bufferedPercent = percent;
	}
	
	@Override
	public int GetBufferedPercent() {
		if (player != null) {
			return bufferedPercent;
		}
		return 0;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [surfaceCreated] " + " ============================== ,holder:" + holder + ",isSurfaceInit:" + surfaceInit);
		// Skipped while preparation is in progress so prepareAsync is not called twice.
		if (!surfaceInit && status != 0) {
			surfaceHolder = holder;
			surfaceInit = true;
			initPlayer();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [surfaceChanged] " + "width:" + width + ",height:" + height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		String msg = "[LocalPlayer] [surfaceDestroyed] ";
		Log.d("NativeStreamingPlayer", msg + "log1 currentStatus:" + status + ",holder:" + holder);
		// Players that never reached preparation are kept; playerResume releases them later when
		// it sees status 12.
		if (status >= 20) {
			release();
		}
		Log.d("NativeStreamingPlayer", msg + "log2 currentDuration:" + lastPosition);
		status = 12;
	}
	
	private void release() {
		if (player != null) {
			// The position is taken before reset, because the released player can no longer report
			// it.
			lastPosition = player.getCurrentPosition();
			if (player.isPlaying())
				player.stop();
			// Clearing these makes the next surface re-run initPlayer and makes seeks wait for the
			// next onPrepared.
			surfaceInit = false;
			renderReady = false;
			player.reset();
			player.release();
			player = null;
			Log.d("NativeStreamingPlayer", "[LocalPlayer][release] release ok!");
		}
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] what:" + what + ",extra:" + extra);
		boolean result = false;
		// Buffering start and end forward codes 2 and 3 to the callback; the listed cases return
		// true, and any other code returns false.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] media too complex");
			result = true;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] buffer start");
			if(callback != null){
				callback.videoStatus(2, 0, 0);
			}
			result = true;
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if(callback != null){
				callback.videoStatus(3, 0, 0);
			}
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] buffer end");
			result = true;
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] media unknnown");
			result = true;
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.d("NativeStreamingPlayer", "[LocalPlayer] [onInfo] no seekable");
			result = true;
			break;
		}
		return result;
	}

}
