package com.letv.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.lecloud.ad.model.AdItem;
import com.lecloud.stub.StubServer;
import com.letv.adlib.sdk.types.AdElementMime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the ad layer: which ad a timer value belongs to, and the player's retry. */
@RunWith(RobolectricTestRunner.class)
public class AdViewRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static AdItem ad(int seconds, int showType, String link) {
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
        video.urls = new ArrayList<>(Arrays.asList(missing + "2", "http://ad.example/ad/media?id=ad1"));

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
        video.errorListener = () -> heard[0]++;
        video.urls.add("http://ad.example/ad/media?id=ad2");
        video.handler.sendEmptyMessage(-1);
        AdBannerViewTest.waitFor(() -> heard[0] == 1);
        assertEquals(2, video.sourceIndex);
    }
}
