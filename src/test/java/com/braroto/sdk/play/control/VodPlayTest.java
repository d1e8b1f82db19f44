/*
 * Drives one on-demand session through PlayController and PlayHarness: authorise, play at a chosen
 * definition, seek, switch stream, stop. A fresh controller then reads back the saved position and
 * definition. h.count(id) and h.last(id) read the events the harness has collected, and each
 * waitFor label names the event the wait expects.
 */
package com.braroto.sdk.play.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braroto.sdk.play.entity.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Set;

/** On-demand playback through the controller, with the GPC and VOD stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest {
    /**
     * Created inside the test and closed in tearDown. The null check covers a test that failed
     * before the harness was built.
     */
    private PlayHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void playsSeeksSwitchesAndRemembersThePosition() throws Exception {
        h = new PlayHarness();
        PlayController c = h.controller;
        c.setConfig(PlayHarness.vod("u1a2b3", "v20150101", "9fb98bfb70c68261"));
        c.startAuth();
        h.waitFor("auth", () -> h.count(90) > 0);
        Object[] auth = h.last(90);
        assertEquals(0, auth[0]);
        // The definitions arrive as a set whose iteration order is 350, 800, 1300.
        assertArrayEquals(new String[]{"mp4_350", "mp4_800", "mp4_1300"}, ((Set<?>) auth[1]).toArray());
        assertEquals("Coastline in Spring", auth[2]);
        assertEquals("800001", c.getCustomerId());

        c.playVideoByDefinition("mp4_800");
        h.waitFor("playing", () -> h.count(91) > 0);
        assertEquals("mp4_800", c.getDefinition());
        assertEquals(120, c.getTotalDuration());
        assertTrue(c.currentUrl, c.currentUrl.startsWith("http://vod.cdn.example/vod/v20150101/mp4_800.m3u8?"));

        h.play(Duration.ofSeconds(5));
        c.seekToPosition(40);
        h.waitFor("seek done", () -> h.count(917) > 0);
        assertTrue(c.getCurrentPostion() >= 40);

        // Switching stream produces a second start event (91) and a second seek-done event (917).
        // The position of at least 40 seconds is carried into the new definition.
        c.changeStream("mp4_350");
        h.waitFor("second start", () -> h.count(91) > 1 && h.count(917) > 1);
        assertEquals("mp4_350", c.getDefinition());
        assertTrue("position kept: " + c.getCurrentPostion(), c.getCurrentPostion() >= 40);

        h.play(Duration.ofSeconds(3));
        long reached = c.getCurrentPostion();
        c.stopVideo();
        h.waitFor("stopped", () -> h.count(94) > 1);

        // The new controller gets the same config. The seek reached before stopVideo and the last
        // definition must come back from getVideoConfig, and the seek also from getLastPlayTime.
        PlayController next = h.newController();
        next.setConfig(PlayHarness.vod("u1a2b3", "v20150101", "9fb98bfb70c68261"));
        Config saved = next.getVideoConfig();
        assertNotNull(saved);
        assertEquals(reached, saved.getSeek());
        assertEquals("mp4_350", saved.getDefination());
        assertEquals(reached, next.getLastPlayTime());
    }
}
