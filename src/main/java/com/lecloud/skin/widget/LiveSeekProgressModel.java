/*
 * Links the seek bar to its play controller by writing the requested offset into the controller's
 * seekTime field. Nothing is played or redrawn here.
 */
package com.lecloud.skin.widget;

/**
 * The model a {@link LiveSeekBar} installs when none is given: with no play center to replay
 * the stream, a seek back only records the time shift (a negative offset, in seconds) on the
 * bar's play controller, which the controller applies to the next HLS live play it starts.
 */
class LiveSeekProgressModel extends SeekProgressModel {
    private final LiveSeekBar seekBar;

    LiveSeekProgressModel(LiveSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void seekTo(int mOffset) {
        // A bar without a controller drops the seek and keeps no offset.
        if (seekBar.playController != null) {
            seekBar.playController.seekTime = mOffset;
        }
    }
}
