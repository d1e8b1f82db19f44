/*
 * Error panel for the player: showError picks a message for a numeric code, fills the message and
 * code text views, reveals the retry button, hides the feedback text, and makes the whole panel
 * visible. The four child views are found once in initView, right after inflation, and every later
 * show call writes to them. NoticeClickListener reads the listener field at click time, so
 * setListener can be called or repeated at any point after construction.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lecloud.skin.R;

/**
 * Inflates layout_floating_notice into itself and shows an error message with its code. The retry
 * button is routed through NoticeClickListener to the listener's onNetworkChanged().
 */
public class LeCloudNoticeView extends LinearLayout {

    /**
     * Package-private so NoticeClickListener can read it on each click; while it is null, taps on
     * the retry button do nothing.
     */
    NetworkChangeListener listener;
    private TextView errorCodeView;
    private TextView errorMessageView;
    private TextView feedbackView;
    private TextView flashButton;

    public LeCloudNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LeCloudNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_notice, this);
        errorCodeView = (TextView) findViewById(R.id.tv_error_code);
        errorMessageView = (TextView) findViewById(R.id.tv_error_message);
        feedbackView = (TextView) findViewById(R.id.tv_error_feedback);
        flashButton = (TextView) findViewById(R.id.btn_error_flash);
        flashButton.setOnClickListener(new NoticeClickListener(LeCloudNoticeView.this));
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Codes 4, 5, 12, 1 and 480 get a fixed inline message. Code 2 leaves the text views as they
     * were. Any other code, e.g. 7, shows the player_failed_defualt string resource with 7 in the
     * code label. In every case the panel itself is made visible afterwards.
     */
    public void showError(int errorCode) {
        switch (errorCode) {
            case 4:
                showErrorMessage("→_→ 直播还没有开始，请稍候再试试吧", errorCode);
                break;
            case 5:
                showErrorMessage("→_→ 来晚了，观看满员啦，稍候再试试吧", errorCode);
                break;
            case 12:
                showErrorMessage("→_→抱歉，未授权，无法播放", errorCode);
                break;
            case 1:
                showErrorMessage("SDK对接参数不正确", errorCode);
                break;
            case 480:
                showErrorMessage("→_→ 离线视频已经损毁，需要重新下载哦", errorCode);
                break;
            case 2:
                ignoreCode(errorCode);
                break;
            default:
                showErrorCode(R.string.player_failed_defualt, errorCode);
                break;
        }

        setVisibility(VISIBLE);
    }

    /** Shows the view as it is, with whatever message it last had (event 9998, player stopped). */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void reset() {

    }

    private void ignoreCode(int errorCode) {

    }

    /**
     * Same visibility changes as showErrorMessage, but the message text comes from a string
     * resource id.
     */
    private void showErrorCode(int resId, int errorCode) {
        errorMessageView.setVisibility(VISIBLE);
        errorMessageView.setText(resId);
        errorCodeView.setVisibility(VISIBLE);
        errorCodeView.setText("错误代码: " + errorCode);
        flashButton.setVisibility(VISIBLE);
        feedbackView.setVisibility(GONE);
    }

    private void showErrorMessage(String message, int errorCode) {
        errorMessageView.setVisibility(VISIBLE);
        errorMessageView.setText(message);
        errorCodeView.setVisibility(VISIBLE);
        errorCodeView.setText("错误代码: " + errorCode);
        flashButton.setVisibility(VISIBLE);
        feedbackView.setVisibility(GONE);
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is detached, and then the
     * visibility is left unchanged.
     */
    public void hide() {
        if (this.isShown()) {
            setVisibility(GONE);
        }

    }
}
