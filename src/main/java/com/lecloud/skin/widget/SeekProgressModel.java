/*
 * Shared state behind live seek bars: a start time, a tick counter, the user's seek offset and the
 * list of bars to reset. Subclasses supply seekTo, which LiveSeekBar calls with the offset after
 * capping it at zero.
 */
package com.lecloud.skin.widget;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SeekProgressModel {
    private long startTime = 0;
    public int tick = 0;
    public List<SeekBar> seekBars = new ArrayList<SeekBar>();
    public long lastUpdateTime = 0;
    public int offset = 0;

    public abstract void seekTo(int mOffset);

    /**
     * Zeroes every field and puts each registered bar back at 2399, the midpoint of its 0–4799
     * range.
     */
    public void reset() {
        startTime = 0;
        lastUpdateTime = 0;
        tick = 0;
        offset = 0;
        for (SeekBar seekBar : seekBars){
            seekBar.setProgress(4799 / 2);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only a positive start time stamps lastUpdateTime, in whole seconds since the epoch; zero or
     * a negative value leaves it unchanged.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (startTime > 0) {
            lastUpdateTime = new Date().getTime() / 1000;
        }
    }
}
