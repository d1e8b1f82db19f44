/*
 * Vertical progress bar shown as a popup at the left edge of the window that holds the player
 * view. The content view and its bar are created once in initView and reused. Each show wraps them
 * in a new non-focusable PopupWindow, and dismiss and isShowing act on the most recent one.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;

public class LeftProgressPopup extends PopupBase {

    private PopupWindow popupWindow;
    private View contentView;
    private ProgressBar progressBar;

    public LeftProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        contentView = createContentView();
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Non-focusable, so key events stay with the activity; Gravity.LEFT with zero offsets places
     * it against the left edge of the player view's window.
     */
    public void show(BasePlayCenter mPlayCenter) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAtLocation(mPlayCenter.getPlayerView(), Gravity.LEFT, 0, 0);
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * Returns false before the first show, since no window exists yet.
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public View createContentView() {
        return inflater.inflate(R.layout.view_letf_vertical_progress, null);
    }

    /**
     * Writes to the bar inside the reused content view, so it takes effect whether or not the
     * popup is showing.
     */
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }
}
