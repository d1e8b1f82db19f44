package com.lecloud.stub;

import android.app.Activity;
import android.content.Intent;

import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;
import com.lecloud.common.cde.LeCloud;
import com.letv.player.BaseSurfaceView;

import java.util.Arrays;
import java.util.Set;

/**
 * The start's controller modes: a caller of PlayController as the
 * SDK's README shows it, against the stand-ins. It prints each controller event, plays the first
 * definition for a few seconds, stops, and prints what the report and tracker stand-ins received.
 *
 * <pre>
 * controller-vod USER_UNIQUE VIDEO_UNIQUE USER_KEY
 * controller-live LIVE_ID
 * </pre>
 */
final class ControllerRun {

    private ControllerRun() {
    }

    static Activity run(String[] args) throws Exception {
        Activity activity = HostLauncher.Run.launch(Activity.class, new Intent());
        BaseSurfaceView surface = new BaseSurfaceView(activity, null);
        activity.setContentView(surface);
        LeCloud.init(activity);
        HostDevice.prepare(activity);
        PlayController[] controller = new PlayController[1];
        int[] last = {0};
        Object[][] authArgs = new Object[1][];
        ControlListener listener = (id, eventArgs) -> {
            System.out.println("event " + id + " " + Arrays.deepToString(eventArgs));
            last[0] = id;
            if (id == 90) {
                authArgs[0] = eventArgs;
            } else if (id == 10000) {
                controller[0].createOnePlayer(); // no ad here: the player starts at once
            } else if (id == 94 && android.text.TextUtils.isEmpty(controller[0].getConfig().getLiveId())) {
                // stopped on demand: the caller keeps the position reached, as the skin does
                Config played = controller[0].getConfig();
                controller[0].SetVideoConfig(played.getUserUnique(), played.getVideoUnique(),
                        (int) controller[0].getCurrentPostion(), controller[0].getDefinition());
            }
        };
        controller[0] = new PlayController(activity);
        PlayController c = controller[0];
        c.setSurfaceView(surface);
        c.setControlListener(listener);
        c.init();
        Config config = new Config();
        boolean vod = "controller-vod".equals(args[0]);
        if (vod) {
            config.setUserUnique(args[1]);
            config.setVideoUnique(args[2]);
            config.setUserKey(args[3]);
        } else {
            config.setLiveId(args[1]);
        }
        c.setConfig(config);
        if (vod && c.getVideoConfig() != null) {
            System.out.println("saved position " + c.getLastPlayTime() + " s, definition " + c.getVideoConfig().getDefination());
        }
        c.startAuth();
        for (int i = 0; i < 50 && authArgs[0] == null; i++) {
            HostLauncher.Run.settle(100);
        }
        if (authArgs[0] == null || !Integer.valueOf(0).equals(authArgs[0][0])) {
            HostLauncher.Run.settle(500);
            c.destory();
            return activity;
        }
        String first = ((Set<?>) authArgs[0][1]).iterator().next().toString();
        c.playVideoByDefinition(first);
        HostLauncher.Run.settle(3000);
        System.out.println("playing " + c.isPlaying() + ", definition " + c.getDefinition() + ", position "
                + c.getCurrentPostion() + " of " + c.getTotalDuration() + " s");
        c.stopVideo();
        HostLauncher.Run.settle(1000);
        for (Object report : (Iterable<?>) server("ReportService", "reports")) {
            System.out.println("report " + report);
        }
        System.out.println("tracker events " + server("IrTrackerService", "events"));
        if (vod) {
            Config saved = c.getVideoConfig();
            System.out.println("position saved: " + saved.getSeek() + " s, definition " + saved.getDefination());
        }
        c.destory();
        return activity;
    }

    /**
     * What the running stand-in recorded: the server was started outside Robolectric's sandbox, so
     * its classes are the system class loader's, not the sandbox's copies.
     */
    private static Object server(String service, String method) throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass("com.lecloud.stub." + service).getMethod(method).invoke(null);
    }
}
