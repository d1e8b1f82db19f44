/*
 * Runnable that shows the seek bar layouts of both the half-screen and full-screen controls only
 * when the play center allows seeking back and has a skin, and removes them otherwise.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class ControlVisibilityTask implements Runnable {
    final MultLivePlayCenter outer;

    ControlVisibilityTask(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.canSeekBack && outer.hasSkin) {
            outer.halfSeekBarLayout.setVisibility(View.VISIBLE);
            outer.fullSeekBarLayout.setVisibility(View.VISIBLE);
        } else {
            outer.halfSeekBarLayout.setVisibility(View.GONE);
            outer.fullSeekBarLayout.setVisibility(View.GONE);
        }
    }
}
