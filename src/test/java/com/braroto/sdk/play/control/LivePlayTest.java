/*
 * Plays a live id end to end through PlayHarness. Auth, event 90, yields status, rates, title and
 * time-shift flag, and playing a rate asks the scheduler for its stream and hands the player an
 * address. A second test fails the primary auth host and expects a retry on the fallback host.
 * LiveAuthService is cleared before and after each test, since its recorded requests and failure
 * flag persist between tests.
 */
package com.braroto.sdk.play.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lecloud.stub.LiveAuthService;
import com.lecloud.stub.SchedulerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Live auth, CDE and scheduler to the player, with the live stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private PlayHarness h;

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
    public void knownLivePlaysItsChosenStream() throws Exception {
        h = new PlayHarness();
        PlayController c = h.controller;
        c.setConfig(PlayHarness.live("201501"));
        c.startAuth();
        h.waitFor("auth", () -> h.count(90) > 0);
        Object[] auth = h.last(90);
        assertEquals(0, auth[0]);
        // the stream that is off (1300) is left out
        assertEquals(new HashSet<>(Arrays.asList("350", "800")), new HashSet<>((Set<?>) auth[1]));
        assertEquals("Harbour Live", auth[2]);
        assertEquals(1, auth[3]);

        c.playVideoByDefinition("800");
        // Both 911 and 91 must arrive before the address is checked.
        h.waitFor("playing", () -> h.count(911) > 0 && h.count(91) > 0);
        // The last scheduler request belongs to this play; the stream name is S, the live id, an
        // underscore and the rate.
        assertEquals("S201501_800", SchedulerService.streamsAsked().get(SchedulerService.streamsAsked().size() - 1));
        assertEquals("rtmp://live.gslb.cdn.example/live/S201501_800?stream_id=S201501_800&path=live.gslb.cdn.example", c.currentUrl);
        assertEquals("800", c.getCurrentStreamId());
        // the player gets the node address with its path parameter moved to the front of the query
        boolean pathFirst = false;
        // The reordered address shows only in the player's log line, so the test reads it from
        // ShadowLog.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BjnStreamingPlayer")) {
            pathFirst |= item.msg.startsWith("create url=rtmp://live.gslb.cdn.example/live/S201501_800"
                    + "?path=live.gslb.cdn.example&stream_id=S201501_800 ");
        }
        assertTrue(pathFirst);

        // another existing rate plays its own stream
        c.setDefinition("350");
        // Either a second 91 or an error 97 ends the wait, so a failed switch shows up in the
        // assertions rather than as a timeout.
        h.waitFor("playing 350", () -> h.count(91) > 1 || h.count(97) > 0);
        assertEquals("350", c.getDefinition());
        assertEquals("rtmp://live.gslb.cdn.example/live/S201501_350?stream_id=S201501_350&path=live.gslb.cdn.example", c.currentUrl);
    }

    @Test
    public void authMovesToTheFallbackHostWhenTheServiceHostFails() throws Exception {
        h = new PlayHarness();
        LiveAuthService.setPrimaryDown(true);
        h.controller.setConfig(PlayHarness.live("201502"));
        h.controller.startAuth();
        h.waitFor("auth", () -> h.count(90) > 0);
        assertEquals(0, h.last(90)[0]);
        assertEquals("City Marathon", h.last(90)[2]);
        List<String> asked = LiveAuthService.requests();
        // Exactly two requests: the failed primary and one retry on 127.0.0.1.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("liveauth.example liveId=201502&"));
        assertTrue(asked.get(1), asked.get(1).startsWith("127.0.0.1 liveId=201502&"));
    }
}
