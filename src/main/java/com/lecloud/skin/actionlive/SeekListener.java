package com.lecloud.skin.actionlive;

import com.lecloud.skin.widget.SeekProgressModel;

class SeekListener extends SeekProgressModel {
    final MultLivePlayCenter outer;

    SeekListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void seekTo(int progress) {
        // Ignored entirely unless seeking back is allowed.
        if (!outer.canSeekBack) {
            return;
        }
        // Negative progress forces HLS and stores the value as seekTime. Both branches stop
        // playback first and replay the current line.
        if (progress < 0) {
            if (outer.mPlayController.isPlaying()) {
                outer.stopVideo();
            }
            outer.mPlayController.mIsHLS = true;
            outer.mPlayController.seekTime = progress;
            outer.playVideo(outer.activityInfo.getLiveInfo(outer.currentSubLiveIndex).getLiveId(), outer.activityInfo.getActivityName(), true);

        } else {
            if (outer.mPlayController.isPlaying()) {
                outer.stopVideo();
            }
            // Restores the stream's own HLS setting. seekTime keeps its last value.
            outer.mPlayController.mIsHLS = outer.isHls;
            outer.playVideo(outer.activityInfo.getLiveInfo(outer.currentSubLiveIndex).getLiveId(), outer.activityInfo.getActivityName(), true);
        }
    }

    /**
     * Another camera is about to play: back to the live edge, both on the bars and in the
     * controller, so the new camera does not start with the last camera's time shift.
     */
    void onLiveSwitched() {
        reset();
        outer.mPlayController.seekTime = 0;
        outer.mPlayController.mIsHLS = outer.isHls;
    }
}
