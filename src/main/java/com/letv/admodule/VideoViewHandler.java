/*
 * Handler that acts on player status codes posted by VideoStatusListener. Every code goes first to
 * stateListener, then the switch runs the action for that code. Error -1 is given to errorListener
 * if one is set. Otherwise the next backup url is tried, and when none are left the player is
 * restarted and a toast is shown. Codes 8 and 10 set playType 10 and restore the seek time, 14
 * fixes the portrait layout, 17 records the position and advances seekCount, and 18 stops playback
 * and tells playbackListener.
 */
package com.letv.admodule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lecloud.skin.util.ScreenUtils;

class VideoViewHandler extends Handler {
    final VideoView videoView;

    VideoViewHandler(VideoView videoView) {
        this.videoView = videoView;
    }

    public void handleMessage(Message msg) {
        // The state listener sees every code, including ones the switch ignores.
        if (this.videoView.stateListener != null) {
            this.videoView.stateListener.onStateChanged(msg.what);
        }
        switch (msg.what) {
            case -1:
                // When an error listener exists it fully owns error handling: no retry, no restart
                // and no toast.
                if (this.videoView.errorListener != null) {
                    this.videoView.errorListener.onError();
                    return;
                }
                // Retry with the next url before giving up
                if (this.videoView.urls != null && this.videoView.sourceIndex < this.videoView.urls.size()) {
                    // Backup urls are tried in list order, one per error; sourceIndex only grows,
                    // so each url is tried at most once.
                    this.videoView.currentUrl = this.videoView.urls.get(this.videoView.sourceIndex);
                    this.videoView.sourceIndex++;
                    Log.e("VideoView", "[\u91cd\u8bd5]==== url:" + this.videoView.currentUrl);
                    // The break skips the restart and the toast below, so those only run once
                    // every url has been tried or no list exists.
                    this.videoView.restartPlay(this.videoView.currentUrl, false);
                    break;
                }
                this.videoView.restartPlayer();
                Toast.makeText(this.videoView.context,
                        "\u4eb2\uff0c\u64ad\u653e\u5668\u4e0d\u8ba4\u8bc6\u4f60\uff0c\u65e0\u6cd5\u64ad\u653e", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
                Log.d("VideoView", "[Handler] buffer");
                break;
            case 3:
                Log.d("VideoView", "[Handler] buffer end");
                // seekCount reaches 3 only through the case 17 step from 2, so this log fires on a
                // buffer end after that step.
                if (this.videoView.seekCount == 3) {
                    Log.v("VideoView", "[loading][seek] loading hide");
                }
                break;
            case 8:
                // For code 8, seek recovery runs only when sourceKind is 2 or 3; code 10 below
                // recovers for any source.
                if (this.videoView.sourceKind == 3 || this.videoView.sourceKind == 2) {
                    this.videoView.playType = 10;
                    this.videoView.recoverySeekTime();
                }
                break;
            case 10:
                this.videoView.playType = 10;
                this.videoView.recoverySeekTime();
                break;
            case 14:
                // In portrait the view is pinned to the stored portrait size; in landscape its
                // layout is left unchanged.
                if (!ScreenUtils.isLandscape(this.videoView.context)) {
                    this.videoView.setLayoutParams(new RelativeLayout.LayoutParams(this.videoView.portraitWidth, this.videoView.portraitHeight));
                }
                if (this.videoView.needsResize) {
                    this.videoView.adjustVideoSize();
                }
                break;
            case 17:
                // The float position is truncated, so 12.7 is stored as 12.
                this.videoView.positionSeconds = (int) this.videoView.player.playerGetCurrentPosition();
                // The step happens only when sourceKind is 1 and seekCount is exactly 2; other
                // counts are left as they are.
                if (this.videoView.sourceKind == 1 && this.videoView.seekCount == 2) {
                    this.videoView.seekCount++;
                }
                break;
            case 18:
                // playType is set before stopPlay, so code running inside stopPlay already sees
                // 18.
                this.videoView.playType = 18;
                this.videoView.stopPlay();
                if (this.videoView.playbackListener != null) {
                    this.videoView.playbackListener.onStop();
                }
                break;
            default:
                break;
        }
    }
}
