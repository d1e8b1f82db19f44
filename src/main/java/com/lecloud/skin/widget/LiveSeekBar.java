/*
 * Seek bar for live playback: a SeekBar inflated into this layout, whose thumb is driven by a
 * SeekProgressModel and a once-a-second timer. SeekTickTask advances the model's tick and, while
 * no user drag is in effect, calls updateProgress to place the thumb from start time + tick +
 * offset. A drag is measured from the progress at touch start, added into the model's offset,
 * capped at zero, and passed to the model's seekTo. progressModel must be set through
 * setProgressModel before a drag ends, and before ticks begin with a play controller set, because
 * both paths read it.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lecloud.skin.R;
import com.braroto.sdk.play.control.PlayController;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSeekBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    PlayController playController;
    private SeekBar progressBar;
    /**
     * Progress at touch start; the drag distance is measured against it.
     */
    private int startProgress;
    private long position;
    private Context context;
    private Timer timer = new Timer();
    private TimerTask tickTask = new SeekTickTask(this);
    /**
     * Written on the UI thread by onProgressChanged and read by SeekTickTask on the timer thread;
     * volatile makes the latest value visible there.
     */
    volatile boolean fromUser;
    SeekProgressModel progressModel;

    public LiveSeekBar(Context context) {
        this(context, null);
    }

    public LiveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSeekBar();

        // Ticks every 1000 ms on the Timer's own thread from construction until cancelTicks.
        // SeekTickTask does nothing until a play controller is set.
        timer.schedule(tickTask, 0, 1000);
    }

    /**
     * Ends the ticks and the Timer's thread for good; the owner calls it when it is destroyed.
     */
    public void cancelTicks() {
        timer.cancel();
    }

    private void initSeekBar() {
        progressBar = (SeekBar) inflate(context, R.layout.live_seek_bar_view, null);
        // Max 4799, with the thumb starting at 2399 (integer half); SeekProgressModel.reset
        // returns bars to the same value.
        progressBar.setMax(4799);
        progressBar.setProgress(4799 / 2);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, layoutParams);
        progressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fromUser) {
            // Example: a drag from 2399 to 2200 adds -199 to the offset. A rightward drag from
            // offset 0 gives a positive value, which the next check sets back to 0, so the offset
            // never rises above zero.
            progressModel.offset += (seekBar.getProgress() - startProgress);
            if (progressModel.offset >= 0) {
                progressModel.offset = 0;
            }
            // Places the thumb from the new offset before seekTo is issued.
            updateProgress(progressModel.tick);
            progressModel.seekTo(progressModel.offset);
        }
    }

    public void setProgressModel(SeekProgressModel progressModel) {
        if (progressModel == null) {
            // With null, a LiveSeekProgressModel bound to this bar is created. In both cases the
            // inner SeekBar joins the model's list, so reset can move it back to 2399.
            this.progressModel = new LiveSeekProgressModel(this);
        } else {
            this.progressModel = progressModel;
        }
        this.progressModel.seekBars.add(progressBar);
    }

    public void setPlayController(PlayController playController) {
        this.playController = playController;
    }

    void updateProgress(long mTick) {
        // Example: start 7200, tick 30 and offset -100 give position 7130; 7130 % 3600 = 3530, and
        // adding 599 sets progress to 4129.
        position = progressModel.getStartTime() + progressModel.tick + progressModel.offset;
        progressBar.setProgress((int) (position % 3600) + 599);
    }
}
