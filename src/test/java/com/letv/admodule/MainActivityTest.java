/*
 * Starts MainActivity from the package's launcher intent under Robolectric and checks the ad
 * banner it lays out. The banner and its video, timer and button views must be shown, and the
 * banner's callback must be an AdEventListener that holds this activity. The activity's pause and
 * resume must reach the banner's paused flag. It then runs the main looper for one second and
 * looks for the duration line MainActivity logs, through logged, which scans the Robolectric log
 * under the MainActivity tag.
 */
package com.letv.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The demo screen started from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsAdLayoutReportsNoAdAndPassesPauseResume() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and isShown can be true; the controller is kept so that pause and
        // resume can be driven later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        AdBannerView ad = activity.findViewById(R.id.ad);
        assertTrue(ad.isShown());
        for (View v : new View[] {ad.videoView, ad.timerView, ad.hasSoundIcon, ad.pipFullButton, ad.clickButton}) {
            assertTrue(v.isShown());
        }
        // no ark id: the ad view says "no ad" (4) to MainActivity.handleStatus and plays nothing
        assertTrue(((AdEventListener) ad.callback).activity == activity);

        controller.pause();
        assertTrue(ad.paused);
        controller.resume();
        assertFalse(ad.paused);

        // Runs the main-looper tasks that fall due within the next second, so work the activity
        // posted with a delay up to then has run before the log is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("----------------duration:0"));
    }

    /**
     * True only when a whole message under the MainActivity tag equals msg exactly; a message that
     * merely contains it does not count.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
