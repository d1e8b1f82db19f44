/*
 * Click listener that only asks the play center to lay out its portrait surface again.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class RefreshListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    RefreshListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.layoutPortraitSurface();
    }
}
