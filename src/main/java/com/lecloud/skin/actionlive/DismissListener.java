/*
 * Click listener that only dismisses the play center's inform dialog, leaving playback and other
 * views untouched.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    DismissListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.informDialog.dismiss();
    }
}
