/*
 * Click listener that dismisses the play center's inform dialog and then calls hideBottomAndPopups
 * on the play center.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class DismissRetryListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    DismissRetryListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.informDialog.dismiss();
        outer.hideBottomAndPopups();
    }
}
