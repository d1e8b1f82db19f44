/*
 * Checks the LivePlayCenter logic below the views by setting fields it can reach from the same
 * package and, where needed, putting FakeController in place of the real controller.
 * FakeController returns whatever config, position and last play time a test sets, and logs each
 * SetVideoConfig call as "uu/vu seek rate" so saved records compare as strings. setUp builds the
 * SkinHost before the fake, because the fake is built from the host's activity. send feeds event
 * numbers straight to mControlListener, and the states reported to a replaced callback collect in
 * reported.
 */
package com.lecloud.skin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Config;
import com.lecloud.skin.util.StreamUrlSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The rules under the live skin: definition choice, the picker's order, resume points, states. */
@RunWith(RobolectricTestRunner.class)
public class SkinRulesTest {
    private SkinHost h;
    private FakeController fake;
    private final List<String> reported = new ArrayList<>();

    /** The controller as the center reads it: a config, a position, and what it was told to save. */
    private class FakeController extends PlayController {
        Config config;
        long position;
        int lastPlayTime;
        final List<String> saved = new ArrayList<>();

        FakeController() {
            // Reads h.activity, so it must be created after setUp has built the host.
            super(h.activity);
        }

        @Override public Config getConfig() { return config; }
        @Override public long getCurrentPostion() { return position; }
        @Override public int getLastPlayTime() { return lastPlayTime; }
        @Override public void setLastPlayTime(int t) { lastPlayTime = t; }
        @Override public void SetVideoConfig(String uu, String vu, int seek, String rate) {
            saved.add(uu + "/" + vu + " " + seek + " " + rate);
        }
    }

    @Before
    public void setUp() throws Exception {
        h = new SkinHost();
        fake = new FakeController();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void selectRateTypePlayerTakesTheFirstPreferenceOffered() throws Exception {
        // With no preference chosen, 350 is taken; it is also the first entry in the set.
        h.center.mDefinitionSet = new String[] {"350", "1080p", "720p"};
        assertEquals("350", h.center.selectRateTypePlayer());
        // 720p is offered, so the first preference wins. With 4k and 1080p, 4k is absent and 1080p
        // is taken. With only 4k, nothing matches and 350 comes back.
        h.center.selectRateType("720p", "1080p");
        assertEquals("720p", h.center.selectRateTypePlayer());
        h.center.selectRateType("4k", "1080p");
        assertEquals("1080p", h.center.selectRateTypePlayer());
        h.center.selectRateType("4k");
        assertEquals("350", h.center.selectRateTypePlayer());
    }

    @Test
    public void buildResolutionListSortsByLabel() {
        // The selector is shared through getInstance, so the names added here stay in it.
        StreamUrlSelector selector = StreamUrlSelector.getInstance();
        HashMap<String, String> names = new HashMap<>();
        names.put("r_smooth", "流畅");
        names.put("r_1080", "1080P");
        names.put("r_hd", "高清");
        names.put("r_x", "Other");
        names.put("r_y", "Another");
        selector.addPrimaryUrls(names);
        String[] slots = selector.buildResolutionList(new String[] {"r_smooth", "r_x", "r_1080", "r_hd", "r_y"}, false);
        // Known labels take fixed slots (1080P slot 2, 高清 slot 6, 流畅 slot 8). Both unranked labels
        // go to slot 0, where r_y, coming later, overwrites r_x.
        assertArrayEquals(new String[] {"r_y;Another", null, "r_1080;1080P", null, null, null, "r_hd;高清", null,
                "r_smooth;流畅"}, slots);
        // on-demand (isPrime) reads the other map: unknown there, so all land in slot 0, the last wins
        assertEquals(Arrays.asList("r_hd;未知", null), Arrays.asList(
                selector.buildResolutionList(new String[] {"r_1080", "r_hd"}, true)[0],
                selector.buildResolutionList(new String[] {"r_1080", "r_hd"}, true)[2]));
    }

    @Test
    public void saveDbVodRecordThresholds() {
        // The center now reads config, position and last play time from the fake.
        h.center.mPlayController = fake;
        h.center.mCurrentRateType = "800";
        Config vod = new Config();
        vod.setUserUnique("u1");
        vod.setVideoUnique("v1");
        fake.config = vod;
        // videoToast acts as the video's length in the same units as the position.
        h.center.videoToast = 600;

        // Traced: 300 is saved as 300. 590 is 10 from the end of 600, so it is saved as 0. 5 saves
        // nothing. Type 1 saves the last play time, 42. With a length of 10, position 8 is saved
        // as it is.
        fake.position = 300;
        h.center.saveDbVodRecord(0);
        fake.position = 590; // less than 15 s from the end: start over next time
        h.center.saveDbVodRecord(0);
        fake.position = 5; // too early to keep
        h.center.saveDbVodRecord(0);
        fake.lastPlayTime = 42; // type 1: the last play time, not the position
        h.center.saveDbVodRecord(1);
        h.center.videoToast = 10; // a video of 15 s or less has no end rule
        fake.position = 8;
        h.center.saveDbVodRecord(0);
        assertEquals(Arrays.asList("u1/v1 300 800", "u1/v1 0 800", "u1/v1 42 800", "u1/v1 8 800"), fake.saved);

        Config live = new Config();
        live.setLiveId("201501");
        fake.config = live;
        fake.position = 300;
        h.center.saveDbVodRecord(0);
        // A config with a live id saves nothing, so the log still holds four records.
        assertEquals(4, fake.saved.size());
    }

    @Test
    public void playControlListenerMapsEventsToStatesAndSeekHidesOnePauseOrResume() {
        h.center.mPlayController = fake;
        // Replaces the host as the callback, so only this test's states are collected, as strings.
        h.center.setPlayerStateCallback((type, msg) -> reported.add(String.valueOf(type)));
        Config vod = new Config();
        vod.setUserUnique("u1");
        vod.setVideoUnique("v1");
        fake.config = vod;
        fake.position = 30;

        send(910, 911, 917, 92); // the pause after a seek is not reported
        assertEquals(PlayerStateCallback.PLAYER_VIDEO_PAUSE, h.center.getCurrentPlayState());
        assertEquals(30, fake.lastPlayTime); // a vod pause keeps the position
        // The second batch again has one event hidden after the seek: ten events in all give eight
        // reports.
        send(92, 917, 93, 93, 110, 96);
        assertEquals(Arrays.asList("8", "9", "4", "3", "4", "7", "10", "5"), reported);
        // 110 (render start) is reported but not kept as the state; 96 ends the live with notice 1024
        assertEquals(PlayerStateCallback.PLAYER_VIDEO_COMPLETE, h.center.getCurrentPlayState());
        assertEquals("错误代码: 1024", ((android.widget.TextView) h.view(R.id.tv_error_code)).getText().toString());
        // The end of the live also clears the current rate type.
        assertNull(h.center.getCurrentRateType());
    }

    private void send(int... events) {
        for (int e : events) {
            h.center.mControlListener.onEvent(e);
        }
        // One 10 ms idle after the batch runs any view work the events posted, such as the notice.
        h.idle(10);
    }
}
