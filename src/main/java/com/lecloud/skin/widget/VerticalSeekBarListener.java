/*
 * Callbacks a VerticalSeekBar sends during a touch: start, progress changes, then stop.
 */
package com.lecloud.skin.widget;

public interface VerticalSeekBarListener {
    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(VerticalSeekBar seekBar);

    void onStopTrackingTouch(VerticalSeekBar seekBar);
}
