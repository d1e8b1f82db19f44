/*
 * Process-wide wrapper around one VideoPlayInfo. createTracker() must run before sendEvent();
 * until then sendEvent returns without sending. sendEvent changes that shared VideoPlayInfo in
 * place and builds the URL on the calling thread. The network send then happens on a new
 * IrSendThread.
 */
package com.braroto.sdk.bi;

import android.content.Context;

import cn.com.welvinor.mvideotracker.TrackerManager;
import cn.com.welvinor.mvideotracker.TrackerRequest;
import cn.com.welvinor.mvideotracker.VideoPlayInfo;

import com.lecloud.common.base.util.LeLog;

public class IrTracker {
    private static IrTracker instance;
    private VideoPlayInfo tracker;

    final Context context;
    private String label;
    private final String trackerId;

    /**
     * The context from the first call is kept for the process; later contexts are ignored.
     */
    public static IrTracker getInstance(Context context) {
        if(instance == null) {
            instance = new IrTracker(context);
        }
        return instance;
    }

    private IrTracker(Context context) {
        this.context = context;
        // The uaid that is read here is written straight back to TrackerManager.
        this.trackerId = TrackerManager.getInstance(context).getUaid();
        TrackerManager.getInstance(context).setUaid(trackerId);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public VideoPlayInfo createTracker() {
        // Each call replaces the tracker, so later events use the newest label.
        tracker = new VideoPlayInfo();
        tracker.setVideoId(label);
        tracker.setUid(TrackerManager.getInstance(context).getDesDeviceId());
        tracker.setCustomVal("vendor");
        tracker.setAction("init");
        return tracker;
    }

    /**
     * 发送埋点日志，网络请求在子线程中进行
     * @param action
     * @param length
     * @param playtime
     */
    public void sendEvent(String action, long length, long playtime) {
        try {
            if (tracker == null) {
                return;
            }
            tracker.setAction(action);
            tracker.setVideoLength(length);
            tracker.setPlayTime(playtime);
            // "A-0-0" is the default and also the value for "play"; only "end" selects "B-0-0".
            String type = "A-0-0";
            if (action.equals("play")) {
                type = "A-0-0";
            } else if (action.equals("end")) {
                type = "B-0-0";
            }

            String trackUrl = TrackerRequest.buildUrl(context, tracker, type);
            new IrSendThread(this, trackUrl, action).start();
        } catch (Exception e) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleOnly, "IRTracker", "IR统计发送上报异常",
                    e);
        }
    }


}
