/*
 * Click handler for the notice view's retry button that forwards each tap to the notice view's
 * current NetworkChangeListener, if one is set.
 */
package com.lecloud.skin.widget;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {
    final LeCloudNoticeView noticeView;

    NoticeClickListener(LeCloudNoticeView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public void onClick(View view) {

        if (noticeView.listener != null) {
            noticeView.listener.onNetworkChanged();
        }
    }
}
