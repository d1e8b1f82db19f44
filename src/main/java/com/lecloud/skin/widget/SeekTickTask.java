/*
 * Once-a-second timer task for LiveSeekBar: once a play controller is set, it bumps the model's
 * tick and, unless a user drag is in effect, redraws the thumb.
 */
package com.lecloud.skin.widget;

import java.util.TimerTask;

class SeekTickTask extends TimerTask {
    final LiveSeekBar seekBar;

    SeekTickTask(LiveSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        if (seekBar.playController == null) {
            return;
        }
        seekBar.progressModel.tick++;
        if (!seekBar.fromUser) {
            seekBar.updateProgress(seekBar.progressModel.tick);
        }
    }
}
