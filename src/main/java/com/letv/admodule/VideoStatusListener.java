/*
 * Player callback that turns each status code into an empty message whose what is the code, so
 * VideoViewHandler handles it on the thread that owns the handler.
 */
package com.letv.admodule;

import android.util.Log;

import com.letv.player.PlayerCallback;

class VideoStatusListener implements PlayerCallback {
    final VideoView videoView;

    VideoStatusListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void videoStatus(int status, int arg1, int arg2) {
        // A status that arrives while the handler is null is dropped without logging.
        if (this.videoView.handler != null) {
            Log.d("VideoView", "[status]:" + status);
            this.videoView.handler.sendEmptyMessage(status);
        }
    }
}
