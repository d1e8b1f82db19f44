/*
 * Runs one pre-roll ad break through AdBannerView from request to end. onAdInfo with an ark id
 * fetches two ads from StubServer, then the view plays their combined media and counts down; the
 * test checks the timer ticks, muting, the click-through of the ad currently shown, the
 * orientation buttons, the callback events and the reports in AdStatusManager.REPORTS. Fetching
 * takes real time, so waitFor sleeps and drains the looper; after that idle advances only the
 * looper clock to move playback and the countdown.
 */
package com.letv.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.lecloud.ad.model.AdRequestConfig;
import com.lecloud.stub.StubServer;
import com.letv.adlib.managers.status.ad.AdStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A pre-roll ad for an ark id the ad stand-in knows (ads ad1 5 s, ad2 3 s). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {

    @Test
    public void fetchesPlaysCountsDownMutesOpensLinksAndEnds() throws Exception {
        StubServer.start();
        // REPORTS is static, so it is cleared before the test to keep earlier entries out of the
        // last-entry check.
        AdStatusManager.REPORTS.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerView.initViews(activity);
        RelativeLayout screen = new RelativeLayout(activity);
        AdBannerView ad = new AdBannerView(activity, true);
        screen.addView(ad, new RelativeLayout.LayoutParams(-1, 600));
        activity.setContentView(screen);
        final List<Integer> events = new ArrayList<>();
        ad.setCallback(events::add);
        final List<Integer> ticks = new ArrayList<>();
        ad.setTimerListener(ticks::add);

        AdRequestConfig config = new AdRequestConfig();
        config.arkId = "ark-demo";
        config.params = new HashMap<>();
        config.params.put("vid", "v1");
        ad.onAdInfo(config);
        // The start report for ad1's media marks the fetch as done and playback as begun.
        waitFor(() -> AdStatusManager.REPORTS.contains("start http://ad.example/ad/media?id=ad1"));

        assertEquals(2, ad.ads.size());
        // currentAdTime is the sum of both durations, 5 + 3 = 8, and adUrl joins both ids; the
        // first event is 2.
        assertEquals(8, ad.currentAdTime);
        assertEquals("http://ad.example/ad/play?ids=ad1,ad2", ad.adUrl);
        assertEquals(8, ad.videoView.getTotalDuration());
        assertEquals(2, (int) events.get(0));

        // 2.5 s into the 8 s countdown leaves 6 whole seconds, and the timer listener got that 6.
        idle(2500);
        assertEquals(6, ad.timerView.getSeconds());
        assertTrue(ticks.contains(6));

        // Muting drops the volume to 0; unmuting must bring back the value read after setting 60,
        // not 60 itself.
        ad.setVolume(60);
        int volume = ad.getVolume();
        ad.hasSoundIcon.performClick();
        assertEquals(0, ad.getVolume());
        ad.noSoundIcon.performClick();
        assertEquals(volume, ad.getVolume());

        // 6 s left: ad1, whose clickShowType 2 opens the app's web page
        ad.clickButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ad.example/ad/page?id=ad1", page.getStringExtra("url"));

        // 4 s more leaves 2 s, inside ad2's last 3 s, so currentIndex moves to 1.
        idle(4000);
        assertEquals(2, ad.timerView.getSeconds());
        assertEquals(1, ad.currentIndex);
        // ad2 opens its link with a VIEW intent
        ad.clickButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://ad.example/ad/page?id=ad2", view.getDataString());

        // the ad went full screen as it started (5); half screen and back
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The qualifiers are set before each click so the view reads the orientation the previous
        // request would have produced.
        RuntimeEnvironment.setQualifiers("+land");
        ad.fullHalfButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        ad.pipFullButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Events so far: 2 at the start, 5 for the full screen at ad start, 6 after the
        // half-screen click, 5 after returning to full screen.
        assertEquals(List.of(2, 5, 6, 5), events);

        // 3 s more passes the last 2 s: the final event is 1, the ad has ended and the last report
        // completes ad2's media.
        idle(3000);
        assertEquals(1, (int) events.get(events.size() - 1));
        assertTrue(ad.isAdEnded());
        assertEquals("complete http://ad.example/ad/media?id=ad2", AdStatusManager.REPORTS.get(AdStatusManager.REPORTS.size() - 1));
    }

    private static void idle(long millis) {
        // Moves the looper clock forward and runs what falls due, without real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread's posted work while real time passes (network answers). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep and a looper drain, about 10 s; the condition is
        // checked first so a true one returns at once, and the final assert fails the test on
        // time-out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
