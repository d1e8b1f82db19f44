/*
 * Checks several play-side rules without a real player. GpcCallback is fed hand-built ResultJson
 * payloads, and its reporter, event callback and retry hook all write into local lists that the
 * tests then compare. NodeCallback is driven against a CDEHelper observer. ConfigDao's row limit
 * is exercised by repeated saves. PlayStatsBuilder output is checked for which fields each action
 * keeps.
 */
package com.braroto.sdk.play.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.bi.PlayStatsBuilder;
import com.braroto.sdk.play.TrackerColumns;
import com.braroto.sdk.play.b.NodeCallback;
import com.braroto.sdk.play.c.GpcCallback;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.entity.NodeInfoList;
import com.braroto.sdk.play.util.ConfigDao;
import com.google.gson.Gson;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.LetvSign;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
    /**
     * Shared by every helper below, so a test can assert on the exact order of reports and
     * callback events together.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * The override records each report as "report ac:errId" and does not call the parent, so
     * nothing is sent.
     */
    private BiReporter quietReporter() {
        return new BiReporter(app, null) {
            @Override
            public void sendReport(String ac, String errId) {
                events.add("report " + ac + ":" + errId);
            }
        };
    }

    /**
     * Each callback event is recorded as its id followed by the argument array, for example "90[0,
     * [lo, hi, raw], V]". Retry counts go into the caller's list through retries::add.
     */
    private GpcCallback gpc(LinkedHashMap<String, Video> videos, LinkedHashMap<String, String> names, List<Integer> retries) {
        return new GpcCallback(app, new PlayController(app), quietReporter(),
                (id, args) -> events.add(id + Arrays.toString(args)), videos, names, retries::add);
    }

    /**
     * Wraps raw JSON text as the data of a ResultJson, the shape handleResult receives.
     */
    private static ResultJson<JSONObject> json(String text) throws Exception {
        ResultJson<JSONObject> r = new ResultJson<>();
        r.setData(new JSONObject(text));
        return r;
    }

    @Test
    public void gpcTimeErrorRetriesNineTimesWithTheServerTime() throws Exception {
        List<Integer> retries = new ArrayList<>();
        GpcCallback callback = gpc(new LinkedHashMap<>(), new LinkedHashMap<>(), retries);
        for (int i = 0; i < 11; i++) {
            callback.handleResult(json("{\"code\":10071,\"timestamp\":\"17000" + i + "\"}"));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), retries);
        assertEquals("1700010", LetvSign.mServerTimestemp);
        // Time errors produce neither a report nor a callback event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void gpcStreamsFillBothMapsInLevelOrder() throws Exception {
        LinkedHashMap<String, Video> videos = new LinkedHashMap<>();
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        // The media entries appear in the order yuanhua, super, low, high, and the maps must come
        // out as lo, hi, raw. "super" and "low" share vtype "lo", and the super entry's URL and
        // definition are the ones kept. Each map is keyed by vtype.
        gpc(videos, names, new ArrayList<>()).handleResult(json("{\"code\":0,\"data\":{\"user_info\":{\"ark\":\"a1\"},"
                + "\"video_info\":{\"video_id\":7,\"user_id\":\"c9\",\"video_name\":\"V\",\"media\":{"
                + "\"yuanhua\":{\"definition\":\"Raw\",\"play_url\":{\"vtype\":\"raw\",\"main_url\":\"cg==\"}},"
                + "\"super\":{\"definition\":\"Top\",\"play_url\":{\"vtype\":\"lo\",\"main_url\":\"dG9w\"}},"
                + "\"low\":{\"definition\":\"Low\",\"play_url\":{\"vtype\":\"lo\",\"main_url\":\"bG93\"}},"
                + "\"high\":{\"definition\":\"High\",\"play_url\":{\"vtype\":\"hi\",\"main_url\":\"aGk=\"}}}}}}"));
        assertEquals(Arrays.asList("lo", "hi", "raw"), new ArrayList<>(videos.keySet()));
        assertEquals("dG9w", videos.get("lo").getMain_url());
        assertEquals("{lo=Top, hi=High, raw=Raw}", names.toString());
        // A successful parse fires event 90 with code 0, the vtype set and the video name, and
        // only then the init report.
        assertEquals(Arrays.asList("90[0, [lo, hi, raw], V]", "report init:0"), events);
    }

    @Test
    public void nodeListFailuresReportTheCdnError() throws Exception {
        CDEHelper cde = CDEHelper.newInstance(app);
        List<String> seen = new ArrayList<>();
        // Only the getUrl callbacks are recorded, because NodeCallback reports its outcome through
        // them.
        CDEHelper.CallBack observer = new CDEHelper.CallBack() {
            public void onCDEInitSuceeful() { }
            public void onCDEInitFailed(int code) { }
            public void getUrlSuceeful(String url) { seen.add(url); }
            public void getUrlFailed(int code) { seen.add("failed " + code); }
        };
        cde.registerCallBack(observer);
        try {
            NodeCallback callback = new NodeCallback(app, cde);
            // A null result, a result with no data, a non-zero ercode and a network failure each
            // give getUrlFailed(542), which makes four failures. The 404 payload still copies its
            // curtime (1234) into the helper.
            callback.handleNodeList(null);
            callback.handleNodeList(new ResultJson<>());
            callback.handleNodeList(nodes("{\"ercode\":404,\"curtime\":1234,\"nodelist\":[]}"));
            assertEquals(1234, cde.getCurtime());
            callback.onFail(new com.android.volley.TimeoutError());
            callback.handleNodeList(nodes("{\"ercode\":0,\"curtime\":5,\"nodelist\":[{\"location\":\"rtmp://a\"},{\"location\":\"rtmp://b\"}]}"));
            assertEquals(Arrays.asList("failed 542", "failed 542", "failed 542", "failed 542", "rtmp://a"), seen);
        } finally {
            // Unregistering in finally keeps this observer from receiving callbacks after the
            // test, even when an assertion fails.
            cde.unregisterCallBack(observer);
        }
    }

    private static ResultJson<NodeInfoList> nodes(String json) {
        ResultJson<NodeInfoList> r = new ResultJson<>();
        r.setData(new Gson().fromJson(json, NodeInfoList.class));
        return r;
    }

    @Test
    public void configDaoKeepsOneRowPerPairAndClearsPastTwenty() {
        ConfigDao dao = ConfigDao.getInstance(app);
        dao.saveVideoConfig("cap", "same", 5, "350");
        int before = dao.queryConfigs(null, null, null, null).size();
        dao.saveVideoConfig("cap", "same", 9, "800");
        assertEquals(before, dao.queryConfigs(null, null, null, null).size());
        Config kept = dao.getVideoConfig("cap", "same");
        assertEquals(9, kept.getSeek());
        assertEquals("800", kept.getDefination());

        // Starting from one row, saves v0 to v19 raise the count to 21. The save of v20 then makes
        // it fall to 1, the row just written. The loop detects this fall by comparing each size
        // with the previous one.
        int most = 0;
        for (int i = 0; i < 25; i++) {
            dao.saveVideoConfig("cap", "v" + i, i, "350");
            int size = dao.queryConfigs(null, null, null, null).size();
            if (size < most) {
                assertEquals(21, most);
                assertEquals(1, size);
                assertEquals(i, dao.getVideoConfig("cap", "v" + i).getSeek());
                return;
            }
            most = size;
        }
        // Reached only if 25 saves never shrink the table.
        throw new AssertionError("never cleared; rows: " + most);
    }

    @Test
    public void statsBuilderSendsFieldsByAction() {
        Map<String, String> time = builder("time", "0").build();
        assertEquals("30", time.get("pt"));
        assertEquals("bcloud_800001", time.get("ch"));
        assertEquals("12", time.get("vid"));
        assertFalse(time.containsKey("bt") || time.containsKey("tc") || time.containsKey("sid") || time.containsKey("st"));

        Map<String, String> block = builder("block", "1").build();
        assertEquals("5", block.get("bt"));
        assertEquals("s1", block.get("sid"));
        assertEquals("800001", block.get("ch"));
        assertFalse(block.containsKey("pt") || block.containsKey("tc"));
        assertEquals("7", builder("play", "1").build().get("tc"));

        // Key order must follow TrackerColumns.PLAY_COLUMNS. Removing the absent columns from that
        // list has to leave exactly the map's key sequence.
        List<String> order = new ArrayList<>(time.keySet());
        List<String> columns = new ArrayList<>(Arrays.asList(TrackerColumns.PLAY_COLUMNS));
        columns.retainAll(order);
        assertEquals(columns, order);
    }

    /**
     * Every setter is given a value, so each action's map shows which fields it drops. The empty
     * url and null live id are included as well.
     */
    private PlayStatsBuilder builder(String action, String type) {
        PlayStatsBuilder b = new PlayStatsBuilder();
        b.setContext(app);
        b.setAction(action).setType(type).setChannel("800001").setPlayTime("30").setBufferTime("5")
                .setTimeCost("7").setStreamId("s1").setVideoId(" 12 ").setUrl("").setLiveId(null);
        return b;
    }
}
