/*
 * Builds the setting every skin test runs in, plus the helpers they share. The constructor's order
 * matters: the server starts, a set-up activity is created, LeCloud.init and HostDevice.prepare
 * run on it, and only then is LivePlayCenter made and its view installed, with this host
 * registered last as the state callback. Each reported state goes into states, so wait conditions
 * and asserts can read it while the player adds to it. close must run after each test; it destroys
 * the video and calls LeCloud.destory.
 */
package com.lecloud.skin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.live.LivePlayCenter;
import com.lecloud.stub.HostDevice;
import com.lecloud.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A caller of the live skin as the README shows it: a plain activity showing
 * {@code LivePlayCenter.getPlayerView()}, CDE started, every reported state recorded.
 */
class SkinHost implements PlayerStateCallback {
    /**
     * A copy-on-write list, so count and the wait conditions can iterate while callbacks add;
     * duplicates are kept, which is what count relies on.
     */
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final Activity activity;
    final LivePlayCenter center;

    SkinHost() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeCloud.init(activity);
        HostDevice.prepare(activity);
        center = new LivePlayCenter(activity);
        activity.setContentView(center.getPlayerView());
        center.setPlayerStateCallback(this);
    }

    @Override
    public void onStateChange(int type, Object... msg) {
        states.add(type);
    }

    int count(int state) {
        int n = 0;
        for (int s : states) {
            n += s == state ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper (100 ms of its clock a step) until the condition holds, 20 s at most. */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure lists every state recorded so far, to show where playback stopped.
                throw new AssertionError("timed out waiting for " + what + "; states " + states);
            }
            idle(100);
            // 20 ms of real time lets network and player threads answer between looper steps.
            Thread.sleep(20);
        }
    }

    void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    <T extends View> T view(int id) {
        return center.getPlayerView().findViewById(id);
    }

    void tap(int id) {
        view(id).performClick();
        idle(10);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field declared in a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    void close() {
        center.destroyVideo();
        LeCloud.destory();
    }
}
