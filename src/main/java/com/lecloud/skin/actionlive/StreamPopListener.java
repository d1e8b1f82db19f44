/*
 * Click listener that toggles the definition popup anchored on hdButton: an open popup is
 * dismissed, and a closed one opens only once both the definition set and the current rate type
 * are known.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

class StreamPopListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    StreamPopListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {

        if (outer.mStreamPopWindow.isShowing()) {
            outer.mStreamPopWindow.dismiss();
        } else {
            if (outer.mDefinitionSet != null && outer.mCurrentRateType != null) {
                outer.mStreamPopWindow.show(outer.hdButton, outer.mCurrentRateType, outer.mDefinitionSet, false);
            }
        }
    }
}
