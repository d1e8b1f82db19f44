/*
 * Tests the ad layer's rules in isolation. findCurrentAdIndex and openAdLink are driven by setting
 * ads and the timer's seconds directly; VideoView's failover over its urls list is driven by
 * StubServer media and handler message -1; LocalMediaPlayer is checked with media registered in
 * ShadowMediaPlayer, and with ShadowShownSurfaceView installed through @Config where a valid
 * Surface is needed.
 */
package com.letv.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.lecloud.ad.model.AdItem;
import com.lecloud.stub.StubServer;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.player.LocalMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the ad layer: which ad a timer value belongs to, the player's retry, the local player. */
@RunWith(RobolectricTestRunner.class)
public class AdViewRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AdItem ad(int seconds, int showType, String link) {
        // The AdItem is bound to an AdElementMime parsed from JSON holding only duration,
        // clickShowType and clickThrough.
        return new AdItem().bind(new Gson().fromJson("{\"duration\":" + seconds + ",\"clickShowType\":" + showType
                + ",\"clickThrough\":\"" + link + "\"}", AdElementMime.class));
    }

    @Test
    public void timerValuePicksTheAdCountedFromTheEnd() {
        AdView view = new AdView(activity);
        ShadowActivity shadow = shadowOf(activity);
        view.ads = new ArrayList<>(Arrays.asList(ad(10, 2, "http://a.example/"), ad(5, 1, "http://b.example/")));
        // 12 s left: 12-5 = 7, 7-10 <= 0, so the first ad; it opens in the app's web page
        view.timerView.setSeconds(12);
        assertEquals(0, view.findCurrentAdIndex());
        view.openAdLink();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://a.example/", page.getStringExtra("url"));
        // 5 s left reaches 0 on the last ad already; its link goes out as a VIEW intent
        view.timerView.setSeconds(5);
        assertEquals(1, view.findCurrentAdIndex());
        view.openAdLink();
        assertEquals("http://b.example/", shadow.getNextStartedActivity().getDataString());
        // more seconds than all ads: no ad, index 0 and no link
        view.timerView.setSeconds(16);
        assertEquals(0, view.findCurrentAdIndex());
        view.openAdLink();
        assertNull(shadow.getNextStartedActivity());
        // an ad without a link opens nothing, nor does a hidden banner
        view.ads.set(1, ad(5, 1, ""));
        view.timerView.setSeconds(3);
        view.openAdLink();
        AdBannerView hidden = new AdBannerView(activity, false);
        hidden.ads = new ArrayList<>(Arrays.asList(ad(5, 1, "http://b.example/")));
        hidden.timerView.setSeconds(3);
        hidden.openAdLink();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void playerErrorTriesEachBackupUrlOnceThenGivesUp() throws Exception {
        StubServer.start();
        VideoView video = new VideoView(activity, null);
        video.setPlayerKind(3);
        final List<Integer> states = new ArrayList<>();
        video.setStateListener(states::add);
        String missing = "http://ad.example/ad/media?id=gone";
        // The first backup is also missing, the second exists, so the run needs two failovers.
        video.urls = new ArrayList<>(Arrays.asList(missing + "2", "http://ad.example/ad/media?id=ad1"));

        // The missing url errors, the first backup errors, the second plays and reports 8;
        // sourceIndex 2 shows both backups were used and the duration is ad1's 5 s.
        video.play(missing);
        AdBannerViewTest.waitFor(() -> states.contains(8));
        // two errors: the first backup failed as well, the second plays
        assertEquals(2, states.stream().filter(s -> s == -1).count());
        assertEquals("http://ad.example/ad/media?id=ad1", video.currentUrl);
        assertEquals(2, video.sourceIndex);
        assertEquals(5, video.getTotalDuration());

        // no backup left: the player is stopped and the user told
        video.handler.sendEmptyMessage(-1);
        AdBannerViewTest.waitFor(() -> states.contains(19));
        assertEquals("亲，播放器不认识你，无法播放", ShadowToast.getTextOfLatestToast());

        // an error listener takes errors over: no retry
        final int[] heard = {0};
        // Once errorListener is set it gets the error and no failover happens, even with a fresh
        // url appended, so sourceIndex stays 2.
        video.errorListener = () -> heard[0]++;
        video.urls.add("http://ad.example/ad/media?id=ad2");
        video.handler.sendEmptyMessage(-1);
        AdBannerViewTest.waitFor(() -> heard[0] == 1);
        assertEquals(2, video.sourceIndex);
    }

    /**
     * The same media id as ad1, registered with ShadowMediaPlayer by localPlayer.
     */
    private static final String LOCAL = "http://ad.example/ad/media?id=ad1";

    /** A surface view whose surface exists, as on a phone (Robolectric's holder gives none). */
    @Implements(SurfaceView.class)
    public static class ShadowShownSurfaceView extends ShadowSurfaceView {
        /**
         * getHolder returns this one holder on every call, so attaching and surfaceDestroyed see
         * the same object, and its Surface always reports itself valid.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface() {
                @Override
                public boolean isValid() {
                    return true;
                }
            };

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static LocalMediaPlayer localPlayer(List<Integer> codes) {
        // Registers 5000 ms of media with no preparation delay for LOCAL so preparing it succeeds;
        // the callback keeps only the status code.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOCAL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        LocalMediaPlayer local = new LocalMediaPlayer(LOCAL, 0, 0, 0, 0, 0, 0, null, null);
        local.setStreamingPlayerCallBack((status, a, b) -> codes.add(status));
        return local;
    }

    @Test
    @Config(shadows = ShadowShownSurfaceView.class)
    public void playWithTheDefaultKindPlaysThroughTheLocalPlayer() {
        // Called only for the media info it registers; VideoView builds its own player.
        localPlayer(new ArrayList<>());
        VideoView video = new VideoView(activity, null);
        final List<Integer> states = new ArrayList<>();
        video.setStateListener(states::add);
        video.play(LOCAL);
        // play posts its work to the main looper, which idle runs; the default kind must give a
        // LocalMediaPlayer that reports 8.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.player instanceof LocalMediaPlayer);
        assertTrue(states.contains(8));
    }

    @Test
    public void localPlayerForceStopWithoutASurfaceReportsTheStop() {
        List<Integer> codes = new ArrayList<>();
        // With no surface attached, forceStop reports exactly one status, 19.
        localPlayer(codes).forceStop();
        assertEquals(Arrays.asList(19), codes);
    }

    @Test
    @Config(shadows = ShadowShownSurfaceView.class)
    public void localPlayerResumedAfterTheSurfaceWentWhilePreparingReleasesTheOldOne() {
        LocalMediaPlayer local = localPlayer(new ArrayList<>());
        SurfaceView view = new SurfaceView(activity);
        local.attachSurfaceView(view);
        // Keeps the player that was preparing when the surface went; resuming afterwards must
        // release it, leaving it in END.
        MediaPlayer preparing = local.player;
        local.surfaceDestroyed(view.getHolder());
        local.playerResume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
    }

    @Test
    @Config(shadows = ShadowShownSurfaceView.class)
    public void localPlayerStartedAtPrepareReportsALaterError() {
        List<Integer> codes = new ArrayList<>();
        LocalMediaPlayer local = localPlayer(codes);
        local.attachSurfaceView(new SurfaceView(activity));
        // A MediaPlayer reporting a fixed 640 x 360 size; a size change then prepare must report
        // 8, and a later error from the same player must still report -1.
        MediaPlayer sized = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 640;
            }

            @Override
            public int getVideoHeight() {
                return 360;
            }
        };
        local.onVideoSizeChanged(sized, 640, 360);
        local.onPrepared(sized);
        assertTrue(codes.contains(8));
        local.onError(sized, 1, 0);
        assertTrue(codes.contains(-1));
    }
}
