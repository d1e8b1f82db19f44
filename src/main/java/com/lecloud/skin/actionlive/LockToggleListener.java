/*
 * Click listener that flips the play center's locked flag and then shows the lock or unlock icon
 * matching the new state on the lock button.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

import com.lecloud.skin.R;

class LockToggleListener implements View.OnClickListener {
    final MultLivePlayCenter outer;

    LockToggleListener(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.locked = !outer.locked;
        if (outer.locked) {
            outer.lockButton.setImageResource(R.drawable.action_lock);
        } else {
            outer.lockButton.setImageResource(R.drawable.action_unlock);
        }

    }
}
