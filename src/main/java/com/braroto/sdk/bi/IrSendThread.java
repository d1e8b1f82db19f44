/*
 * Sends one prepared tracking URL on its own thread, so the network call never blocks the caller.
 * It logs failure when TrackerRequest.send returns 0 and success for any other result.
 */
package com.braroto.sdk.bi;

import cn.com.welvinor.mvideotracker.TrackerRequest;

import com.lecloud.common.base.util.LeLog;

class IrSendThread extends Thread {
    final IrTracker outer;
    private final String trackUrl;
    private final String eventName;

    IrSendThread(IrTracker outer, String trackUrl, String eventName) {
        this.outer = outer;
        this.trackUrl = trackUrl;
        this.eventName = eventName;

    }

    @Override
    public void run() {
        int result = TrackerRequest.send(outer.context, trackUrl);
        if (result == 0) {
            LeLog.d("IRTracker", "IR统计上报失败:" + eventName + "," + "Fail");
        } else {
            LeLog.d("IRTracker", "IR统计上报成功:" + eventName + "," + "Success");
        }
    }
}
