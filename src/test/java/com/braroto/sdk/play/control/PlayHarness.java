/*
 * Sets up, in order, StubServer, an Activity showing a BaseSurfaceView, LeCloud and HostDevice,
 * and a PlayController wired to that surface with the harness as its listener. Tests then read
 * recorded events with count and last while waitFor drives the main looper. close must be called
 * after each test to destroy the controller and LeCloud.
 */
package com.braroto.sdk.play.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.stub.HostDevice;
import com.lecloud.stub.StubServer;
import com.letv.player.BaseSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A caller of PlayController as a skin is: an activity showing the player's surface, CDE started,
 * the device as HostDevice gives it, every event recorded, and the player built when the URL is ready (event 10000, no ad here).
 */
public class PlayHarness implements ControlListener {
    /**
     * Copy-on-write, so recording events from callbacks and iterating in count, last or describe
     * never conflict.
     */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();
    public final Activity activity;
    final BaseSurfaceView surface;
    /**
     * onEvent acts on this field, so a controller made by newController but not stored here still
     * reports events, but 10000 and 94 act on the stored one.
     */
    public PlayController controller;

    public PlayHarness() throws Exception {
        // Run with -Dplay.log=true to print Robolectric logs to standard output.
        if (Boolean.getBoolean("play.log")) {
            ShadowLog.stream = System.out;
        }
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        surface = new BaseSurfaceView(activity, null);
        activity.setContentView(surface);
        LeCloud.init(activity);
        HostDevice.prepare(activity);
        controller = newController();
    }

    public PlayController newController() {
        PlayController c = new PlayController(activity);
        c.setSurfaceView(surface);
        c.setControlListener(this);
        // init runs last, after the surface and listener are set, so its events reach onEvent.
        c.init();
        return c;
    }

    public static Config vod(String uu, String vu, String key) {
        Config config = new Config();
        config.setUserUnique(uu);
        config.setVideoUnique(vu);
        config.setUserKey(key);
        return config;
    }

    public static Config live(String liveId) {
        Config config = new Config();
        config.setLiveId(liveId);
        return config;
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        events.add(new Object[]{eventId, args});
        if (eventId == 10000) {
            controller.createOnePlayer();
        } else if (eventId == 94 && android.text.TextUtils.isEmpty(controller.getConfig().getLiveId())) {
            // on demand, the caller keeps the position reached, as the skin does (saveDbVodRecord)
            Config config = controller.getConfig();
            controller.SetVideoConfig(config.getUserUnique(), config.getVideoUnique(),
                    (int) controller.getCurrentPostion(), controller.getDefinition());
        }
    }

    public int count(int eventId) {
        int n = 0;
        for (Object[] e : events) {
            // e[0] was boxed from an int, so the cast and unboxing compare by value.
            n += (Integer) e[0] == eventId ? 1 : 0;
        }
        return n;
    }

    /** Arguments of the last event with that id, or null. */
    public Object[] last(int eventId) {
        // The list is in arrival order, so overwriting on each match leaves the latest one.
        Object[] found = null;
        for (Object[] e : events) {
            if ((Integer) e[0] == eventId) {
                found = (Object[]) e[1];
            }
        }
        return found;
    }

    /** Runs the main looper (100 ms of its clock per step) until the condition holds, 20 s at most. */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit is wall-clock time, while each step advances the looper's clock by 100
        // ms, so looper time can run well past 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // describe lists every event received, so a timeout shows what did arrive.
                throw new AssertionError("timed out waiting for " + what + "; events " + describe());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets other threads progress between looper steps.
            Thread.sleep(20);
        }
    }

    /** Lets the looper's clock run on (the player's position moves with it). */
    public void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Formats each event as id[args], separated by spaces, e.g. 90[0, [350], T, 1].
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (Object[] e : events) {
            sb.append(e[0]).append(java.util.Arrays.toString((Object[]) e[1])).append(' ');
        }
        return sb.toString();
    }

    public void close() {
        // The controller goes first, then LeCloud, the reverse of setup.
        controller.destory();
        LeCloud.destory();
    }
}
