/*
 * Click listener with no state of its own that only delegates to the play center's
 * toggleSubMultLiveView.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class ToggleSubViewListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    ToggleSubViewListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.toggleSubMultLiveView();
    }
}
