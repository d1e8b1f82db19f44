/*
 * Network-change listener that reveals the float view layout and restarts playback from the first
 * entry of the activity's live list, provided activity info and that entry have loaded.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

import com.lecloud.skin.widget.NetworkChangeListener;

class FloatViewListener implements NetworkChangeListener {
    final MultLivePlayCenter outer;

    FloatViewListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onNetworkChanged() {
        outer.mFloatViewLayout.setVisibility(View.VISIBLE);

        // 从主线路开播
        outer.currentSubLiveIndex = 0;
        if (outer.activityInfo != null && outer.activityInfo.getLiveInfo(outer.currentSubLiveIndex) != null) {
            outer.hideNotice();
            outer.playVideo(outer.activityInfo.getLiveInfo(outer.currentSubLiveIndex).getLiveId(), outer.activityInfo.getActivityName(), true);
        }
    }
}
