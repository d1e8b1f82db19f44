/*
 * Shows an ad countdown in one TextView inflated from a named layout resource. It keeps the last
 * value shown, so AdView can read it back through getSeconds to work out which ad is on screen.
 */
package com.letv.admodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.util.ResourceUtil;

/**
 * 广告计时器
 */
public class AdTimerView extends FrameLayout {

    private TextView durationText;

    // 时长
    private int seconds;
    private int pendingSeconds;


    public AdTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both constructors inflate into this frame, so durationText exists before any setter
        // runs.
        initView(context);
    }

    public AdTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "letv_ad_timer_layout"), this);
        durationText = (TextView) findViewById(ResourceUtil.getId(context, "ad_play_duration"));
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * The stored value and the displayed text change together; AdView.openAdLink and
     * findCurrentAdIndex read the stored value back to pick an ad.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
        durationText.setText("广告   " + this.seconds + "s");
    }

    /**
     * Records the value in pendingSeconds, then shows it through setSeconds, so getSeconds returns
     * it as well.
     */
    public void setPendingSeconds(int seconds){
        this.pendingSeconds = seconds;
        setSeconds(pendingSeconds);
    }
}
