/*
 * The slider is inflated once and kept across show calls, so setProgress and setSeekBarListener
 * act on the same slider whether or not the popup is open. show sets the slider to the given
 * volume and opens a non-focusable window of fixed size above the anchor. dismiss and isShowing
 * follow the window created by the latest show.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.lecloud.skin.R;

/**
 * Shared popup holding a vertical volume slider, sized from dimension resources. getInstance keeps
 * the instance built from the last Context passed; a call with another Context builds a new one.
 */
public class VolumePopup extends PopupBase {

    private static VolumePopup instance;
    private PopupWindow popupWindow;
    private int width;
    private int height;
    private View contentView;
    private VerticalSeekBar volumeSeekBar;

    public static VolumePopup getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new VolumePopup(context);
        }
        return instance;
    }

    public VolumePopup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        contentView = createContentView();
        volumeSeekBar = (VerticalSeekBar) contentView.findViewById(R.id.vertical_Seekbar);
    }

    @Override
    protected void afterInit() {
        // Fixed window size in pixels, read once; show uses width to centre the popup and height
        // to raise it.
        width = (int) context.getResources().getDimension(R.dimen.volume_seekbar_width);
        height = (int) context.getResources().getDimension(R.dimen.volume_seekbar_height);
    }

    public void show(View view, int volume) {
        // Each call creates a new window around the same content view.
        popupWindow = new PopupWindow(contentView, width, height, false);
        popupWindow.setBackgroundDrawable(null);
        if (popupWindow != null) {
            volumeSeekBar.setProgress(volume);
            // Example: popup width 60 and anchor width 40 give xOffset 10, which centres the
            // popup. With anchor height 40, the y offset is -(height + 30), so the popup's bottom
            // sits 10 px below the anchor's top.
            int xOffset = (width - view.getWidth()) / 2;
            popupWindow.showAsDropDown(view, -xOffset, -(height + view.getHeight() * 3 / 4));// -xOffset（偏移）
        }
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public View createContentView() {
        return inflater.inflate(R.layout.view_volume_seekbar, null);
    }

    /**
     * Works before any show, because the slider exists from initView on.
     */
    public void setSeekBarListener(VerticalSeekBarListener listener) {
        volumeSeekBar.setListener(listener);
    }

    public void setProgress(int volume) {
        // Skips the call when the slider has not been set yet.
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(volume);
        }
    }
}
