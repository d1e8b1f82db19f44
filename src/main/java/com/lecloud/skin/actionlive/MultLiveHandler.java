/*
 * Handler that applies network results to the views on its thread: message 4097, sent by
 * WatermarkCallback, loads or hides the watermark from the stored config, and message 4098, sent
 * by OnlineCountCallback with a LinePeople object, updates both online-count labels and their
 * containers' visibility.
 */
package com.lecloud.skin.actionlive;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lecloud.skin.actionlive.model.LinePeople;

class MultLiveHandler extends Handler {
    final MultLivePlayCenter outer;

    MultLiveHandler(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    /**
     * Because dispatchMessage is overridden, only these what codes are acted on; posted Runnables
     * and handleMessage are bypassed, and any other code is ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 4097) {
            if ("1".equals(outer.actionLiveConfig.getWatermarkStatus())) {
                try {
                    // A non-numeric position lands in the catch, so nothing is loaded and the
                    // watermark view keeps its previous state.
                    int pos = Integer.parseInt(outer.actionLiveConfig.getWatermarkPos());

                    outer.loadWatermark(pos, outer.actionLiveConfig.getWatermarkUrl());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                outer.watermarkView.setVisibility(View.GONE);
            }
        } else if (msg.what == 4098) {
            LinePeople person = (LinePeople) msg.obj;

            // Both labels are rewritten when either one differs, keeping the portrait and
            // full-screen counts identical.
            if (person.getCount() != null
                    && (!person.getCount().equals(outer.verticalPeopleCountView.getText())
                    || !person.getCount().equals(outer.fullPeopleCountView.getText()))) {
                outer.verticalPeopleCountView.setText(person.getCount());
                outer.fullPeopleCountView.setText(person.getCount());
            }

            if (outer.verticalPeopleCountView.getParent() instanceof View) {
                ((View) outer.verticalPeopleCountView.getParent()).setVisibility(outer.showMultLiveView ? View.VISIBLE : View.INVISIBLE);
            }
            if (outer.fullPeopleCountView.getParent() instanceof View) {
                ((View) outer.fullPeopleCountView.getParent()).setVisibility(outer.showMultLiveView ? View.VISIBLE : View.INVISIBLE);
            }
            return;
        }
    }
}
