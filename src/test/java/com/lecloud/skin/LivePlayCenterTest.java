/*
 * Runs LivePlayCenter.playVideo inside a SkinHost and checks the reported states and what the
 * player view shows, for live ids and a stream id answered by LiveAuthService.
 * LiveAuthService.clear runs before and after each test, so the request list the tests read holds
 * only that test's auth calls. Each test builds its own host and waits on the main looper for a
 * play or error state before it looks at the views.
 */
package com.lecloud.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lecloud.stub.LiveAuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LivePlayCenter.playVideo against the live auth stand-in, as a caller runs it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayCenterTest {
    /**
     * Null when the SkinHost constructor threw, which is why tearDown checks before closing.
     */
    private SkinHost h;

    @Before
    public void setUp() {
        LiveAuthService.clear();
    }

    @After
    public void tearDown() {
        LiveAuthService.clear();
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void knownLivePlaysWithTitleAndDefinition() throws Exception {
        h = new SkinHost();
        h.center.playVideo("201501", "Harbour tonight");
        h.waitFor("play", () -> h.states.contains(PlayerStateCallback.PLAYER_VIDEO_PLAY));
        // indexOf gives the first occurrence, so the init state must be recorded before the first
        // play state.
        assertTrue(h.states.toString(), h.states.indexOf(PlayerStateCallback.PLAYER_INIT)
                < h.states.indexOf(PlayerStateCallback.PLAYER_VIDEO_PLAY));
        assertEquals(PlayerStateCallback.PLAYER_VIDEO_PLAY, h.center.getCurrentPlayState());
        // Rate 350 is labelled 流畅 on full_hd, as 800 is labelled 标清 in streamIdPlays.
        assertEquals("350", h.center.getCurrentRateType());
        assertEquals("Harbour tonight", ((TextView) h.view(R.id.full_title)).getText().toString());
        assertEquals("流畅", ((TextView) h.view(R.id.full_hd)).getText().toString());
        assertEquals(View.GONE, h.view(R.id.layout_notice).getVisibility());
        assertEquals(View.GONE, h.view(R.id.loadingLayout).getVisibility());
        // half screen: the pause button shows in the half bar
        assertEquals(View.VISIBLE, h.view(R.id.iv_pip_pause).getVisibility());
    }

    @Test
    public void withoutATitleTheAuthTitleShows() throws Exception {
        h = new SkinHost();
        // An empty title counts as no title, and the title from the auth answer fills full_title.
        h.center.playVideo("201501", "");
        h.waitFor("play", () -> h.states.contains(PlayerStateCallback.PLAYER_VIDEO_PLAY));
        assertEquals("Harbour Live", ((TextView) h.view(R.id.full_title)).getText().toString());
    }

    @Test
    public void unknownLiveShowsTheNoticeAndRetryAuthsAgain() throws Exception {
        h = new SkinHost();
        h.center.playVideo("999999999999999", "Nowhere");
        h.waitFor("error", () -> h.states.contains(PlayerStateCallback.PLAYER_ERROR));
        assertEquals(View.VISIBLE, h.view(R.id.layout_notice).getVisibility());
        // With the error notice up, the floating layer stays hidden.
        assertEquals(View.GONE, h.view(R.id.layout_floating).getVisibility());
        // the unknown id's code has no branch of its own: code 51, the default message
        assertEquals("错误代码: 51", ((TextView) h.view(R.id.tv_error_code)).getText().toString());
        assertTrue(((TextView) h.view(R.id.tv_error_message)).getText().toString().contains("播放失败"));
        // The number of auth calls so far, so the retry can be shown to add exactly one.
        int asked = LiveAuthService.requests().size();

        h.view(R.id.btn_error_flash).performClick();
        assertEquals(View.GONE, h.view(R.id.layout_notice).getVisibility()); // until the answer comes
        // Waits for a second error state, which only a fresh answer to the retry's auth call can
        // produce.
        h.waitFor("second error", () -> h.count(PlayerStateCallback.PLAYER_ERROR) == 2);
        assertEquals(asked + 1, LiveAuthService.requests().size());
        assertEquals(View.VISIBLE, h.view(R.id.layout_notice).getVisibility());
    }

    @Test
    public void appKeyNotRegisteredForTheLivesCustomerIsRefused() throws Exception {
        h = new SkinHost();
        h.center.playVideo("201505", "Closed Room");
        h.waitFor("error", () -> h.states.contains(PlayerStateCallback.PLAYER_ERROR));
        // the key went out (the app is signed), but not for customer 800003: E06102, code 12
        assertTrue(LiveAuthService.requests().get(0), LiveAuthService.requests().get(0).contains("key=com.letv.admodule"));
        assertEquals("错误代码: 12", ((TextView) h.view(R.id.tv_error_code)).getText().toString());
        assertTrue(((TextView) h.view(R.id.tv_error_message)).getText().toString().contains("未授权"));
    }

    @Test
    public void streamIdPlays() throws Exception {
        h = new SkinHost();
        // Played with a third argument of false, the id goes out in the auth request as a streamId
        // parameter.
        h.center.playVideo("S201501_800", "One stream", false);
        h.waitFor("play", () -> h.states.contains(PlayerStateCallback.PLAYER_VIDEO_PLAY));
        assertEquals("800", h.center.getCurrentRateType());
        assertTrue(LiveAuthService.requests().get(0), LiveAuthService.requests().get(0).contains("streamId=S201501_800"));
        assertEquals("标清", ((TextView) h.view(R.id.full_hd)).getText().toString());
    }
}
