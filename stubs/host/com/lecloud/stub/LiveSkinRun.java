/*
 * run launches a plain activity, starts LivePlayCenter on the given id and polls up to 100 times
 * at 100 ms until the callback reports play or error; center stays set afterward, so HostLauncher
 * calls followOrientation after each tap.
 */
package com.lecloud.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.live.LivePlayCenter;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The start's live skin modes: a plain activity hosting LivePlayCenter as the SDK's
 * README shows it, against the live stand-ins. It prints each state the center reports and waits
 * until the play starts (or fails); HostLauncher's options then act on the player view.
 *
 * <pre>
 * live LIVE_ID [TITLE]            playVideo(liveId, title)
 * live-stream STREAM_ID [TITLE]   playVideo(streamId, title, false)
 * </pre>
 */
final class LiveSkinRun {

    static LivePlayCenter center;

    private LiveSkinRun() {
    }

    /** Returns the index of the first option after the mode's own arguments. */
    static int run(String[] args, Activity[] out) throws Exception {
        Activity activity = HostLauncher.Run.launch(Activity.class, new Intent());
        LeCloud.init(activity);
        HostDevice.prepare(activity);
        center = new LivePlayCenter(activity);
        activity.setContentView(center.getPlayerView());
        int[] last = {Integer.MIN_VALUE};
        center.setPlayerStateCallback((type, msg) -> {
            System.out.println("state " + type + " " + Arrays.deepToString(msg));
            last[0] = type;
        });
        int next = 2;
        String title = "";
        if (args.length > 2 && !args[2].startsWith("--")) {
            title = args[2];
            next = 3;
        }
        if ("live-stream".equals(args[0])) {
            center.playVideo(args[1], title, false);
        } else {
            center.playVideo(args[1], title);
        }
        for (int i = 0; i < 100 && last[0] != PlayerStateCallback.PLAYER_VIDEO_PLAY
                && last[0] != PlayerStateCallback.PLAYER_ERROR; i++) {
            HostLauncher.Run.settle(100);
        }
        out[0] = activity;
        return next;
    }

    /**
     * What a device does when the center asks for another orientation: the screen turns (the
     * host activity handles the change itself, as the SDK asks of its hosts).
     */
    static void followOrientation(Activity activity) {
        int asked = activity.getRequestedOrientation();
        if (asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        } else if (asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
        } else {
            return;
        }
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        activity.getWindow().setAttributes(activity.getWindow().getAttributes());
        activity.getWindow().getDecorView().requestLayout();
    }
}
