/*
 * Click listener for a video view whose onClick is empty, so a tap on it triggers no action.
 */
package com.letv.admodule;

import android.view.View;
import android.view.View.OnClickListener;

class VideoViewClickListener implements OnClickListener {
    final VideoView videoView;

    VideoViewClickListener(VideoView videoView) {
        this.videoView = videoView;
    }

    public void onClick(View v) {
    }
}
