/*
 * Drives a PlayController through PlayHarness and checks what reaches ReportService and
 * IrTrackerService. At start it expects the env and launch reports. An on-demand play must produce
 * init, play, block and the IR play event. A seek made while the service fails must leave rows in
 * the database that PollTask resends one by one. Stopping must produce the end reports. Helpers
 * return the first match by action, or null, so waitFor can poll them.
 */
package com.braroto.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.control.PlayHarness;
import com.braroto.sdk.play.util.ConfigDao;
import com.lecloud.stub.IrTrackerService;
import com.lecloud.stub.ReportService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Play statistics and IR events of an on-demand playback, with a failed report resent by the poll. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatsTest {
    /**
     * Null when a test fails before building it, which is why tearDown checks it.
     */
    private PlayHarness h;

    @After
    public void tearDown() {
        ReportService.clear();
        if (h != null) {
            h.close();
        }
    }

    private static Map<String, String> first(String action) {
        List<ReportService.Report> found = ReportService.plays(action);
        return found.isEmpty() ? null : found.get(0).fields;
    }

    /**
     * IR events carry their action under the key ac; the first match wins.
     */
    private static Map<String, String> ir(String action) {
        for (Map<String, String> event : IrTrackerService.events()) {
            if (action.equals(event.get("ac"))) {
                return event;
            }
        }
        return null;
    }

    /**
     * The env report is told apart by its path, not by an action field.
     */
    private static Map<String, String> env() {
        for (ReportService.Report r : ReportService.reports()) {
            if (r.path.equals("env")) {
                return r.fields;
            }
        }
        return null;
    }

    /** Actions of the reports cached in the player database (the one ConfigDao writes), oldest first. */
    private List<String> cached() {
        List<String> out = new ArrayList<>();
        try {
            // getInstance runs first so the static dbHelper is set before reflection reads it;
            // get(null) works because the field is static.
            ConfigDao.getInstance(h.activity);
            Field helper = ConfigDao.class.getDeclaredField("dbHelper");
            helper.setAccessible(true);
            SQLiteDatabase db = ((SQLiteOpenHelper) helper.get(null)).getReadableDatabase();
            try (Cursor cursor = db.rawQuery("select ac from sdkPlayer_table_actionTracker order by m_id", null)) {
                while (cursor.moveToNext()) {
                    out.add(cursor.getString(0));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning an empty list, which would
            // let the resend loop below end at once.
            throw new AssertionError(e);
        }
        return out;
    }

    @Test
    public void reportsReachTheServiceAndAFailedOneIsResentByThePoll() throws Exception {
        // Both services are cleared before the harness starts, so the env and launch reports it
        // triggers are the only ones present.
        ReportService.clear();
        IrTrackerService.clear();
        h = new PlayHarness();
        PlayController c = h.controller;
        h.waitFor("env and launch reports", () -> env() != null && first("launch") != null);
        Map<String, String> env = env();
        assertEquals("android", env.get("os"));
        assertEquals("Vendor_Android_SDK_3.1.0", env.get("app"));

        c.setConfig(PlayHarness.vod("u1a2b3", "v20150101", "9fb98bfb70c68261"));
        c.startAuth();
        // Event 90 carries the auth result; the definition is requested only after it arrives.
        h.waitFor("auth", () -> h.count(90) > 0);
        c.playVideoByDefinition("mp4_800");
        h.waitFor("reports", () -> first("init") != null && first("play") != null && first("block") != null
                && ir("play") != null);
        Map<String, String> init = first("init");
        assertEquals("0", init.get("ty"));
        assertEquals("bcloud_800001", init.get("ch"));
        assertEquals("5001", init.get("vid"));
        assertEquals("800001", init.get("custid"));
        Map<String, String> play = first("play");
        assertEquals("mp4_800", play.get("vt"));
        assertEquals("120", play.get("vlen"));
        // Only the address prefix is checked, leaving the query part free.
        assertTrue(play.get("url").startsWith("http://vod.cdn.example/vod/v20150101/mp4_800.m3u8?"));
        assertNotNull(play.get("tc"));
        assertNull(play.get("pt"));
        assertNotNull(first("block").get("bt"));
        Map<String, String> irPlay = ir("play");
        assertEquals("A-0-0", irPlay.get("type"));
        assertEquals("v20150101", irPlay.get("vid"));
        assertEquals("120", irPlay.get("vlen"));

        // the service is down: the seek's reports (block, drag) are cached; each poll sends one
        ReportService.setFailing(true);
        c.seekToPosition(20);
        // Both rows must be cached before the service is restored, so the loop starts with the
        // seek's reports already in the database.
        h.waitFor("cached reports", () -> cached().contains("drag") && cached().contains("block"));
        ReportService.setFailing(false);
        // Each pass runs one PollTask by hand and waits for the cache to shrink; a poll that
        // resends nothing makes waitFor throw after 20 s.
        while (!cached().isEmpty()) {
            // left is read before the poll so the wait compares against the starting size.
            int left = cached().size();
            new PollTask(BiReporter.getInstance(h.activity)).run();
            h.waitFor("a resent report", () -> cached().size() < left);
        }
        assertEquals("5001", first("drag").get("vid"));
        assertEquals("1", first("drag").get("owner"));
        // Two block reports: the one from the earlier play and the resent one from the seek.
        assertEquals(2, ReportService.plays("block").size());

        ReportService.clear();
        IrTrackerService.clear();
        c.stopVideo();
        h.waitFor("end", () -> first("end") != null && ir("end") != null);
        assertEquals("B-0-0", ir("end").get("type"));
        assertEquals("5001", first("end").get("vid"));
    }

    @Test
    public void envReportIsSentFromAnApplicationContext() throws Exception {
        h = new PlayHarness();
        h.waitFor("first env report", () -> env() != null);
        // The report sent while the harness started is dropped, so the wait below sees only the
        // one from the application context.
        ReportService.clear();
        new DeviceInfo(h.activity.getApplicationContext()).reportEnv();
        h.waitFor("env report", () -> env() != null);
        // ro must equal the screen size read through the activity, so both kinds of context give
        // the same value.
        assertEquals(new DeviceInfo(h.activity).getScreenSize(), env().get("ro"));
    }
}
