/*
 * Feeds parsed live auth answers to LiveAuthCallback.onSuccess and records two outputs: listener
 * events as id plus arguments, and BI reports as action:error from an overridden sendReport. Each
 * answer builds a fresh callback over the shared streams map. The tests check how error codes, the
 * stream list and null or empty bodies map to events and reports.
 */
package com.braroto.sdk.play.auth;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.parser.StreamInfoParser;
import com.lecloud.common.base.net.json.ResultJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveAuthRulesTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final HashMap<String, Stream> streams = new HashMap<>();
    /**
     * Events are recorded as text such as 90[-1]: the id followed by Arrays.toString of the
     * arguments.
     */
    private ControlListener listener = (id, args) -> events.add(id + Arrays.toString(args));

    private void answer(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BiReporter reporter = new BiReporter(app, null) {
            @Override
            public void sendReport(String ac, String errId) {
                reports.add(ac + ":" + errId);
            }
        };
        LiveAuthCallback callback = new LiveAuthCallback(listener,
                "42", null, new PlayController(app), reporter, streams, new LinkedHashMap<String, String>());
        // A null json means no parsed result, and null is passed to onSuccess.
        ResultJson<StreamInfoArray> result = json == null ? null
                : new StreamInfoParser().parse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
        callback.onSuccess(result);
    }

    /**
     * Builds one stream entry; the success test shows state 1 kept and state 0 dropped.
     */
    private static String stream(String rate, int state) {
        return "{\"rateType\":\"" + rate + "\",\"rateName\":\"n" + rate + "\",\"streamUrl\":\"http://s/" + rate + "\",\"streamState\":" + state + "}";
    }

    @Test
    public void errorCodesMapToEventAndReportCodes() throws Exception {
        // Each pair is an error code and the number expected in both event 97 and the second init
        // report; E09999 maps to 51.
        String[][] cases = {{"E06101", "5"}, {"E06102", "12"}, {"E06103", "54"}, {"E06104", "4"}, {"E09999", "51"}};
        for (String[] c : cases) {
            events.clear();
            reports.clear();
            answer("{\"streams\":[" + stream("800", 0) + "],\"errCode\":\"" + c[0] + "\",\"errMsg\":\"m\"}");
            // An error still sends 90 with -1 first, then 97 with the mapped number, and reports
            // init with -1 and then with that number.
            assertEquals(c[0], Arrays.asList("90[-1]", "97[" + c[1] + "]"), events);
            assertEquals(c[0], Arrays.asList("init:-1", "init:" + c[1]), reports);
        }
        events.clear();
        reports.clear();
        // An empty stream list without an error code sends only 90 with -1, yet reports init with
        // -1 and then 50.
        answer("{\"streams\":[]}");
        assertEquals(Arrays.asList("90[-1]"), events);
        assertEquals(Arrays.asList("init:-1", "init:50"), reports);
    }

    @Test
    public void successKeepsOnlyPlayingStreams() throws Exception {
        // A success body carries the answer Base64-encoded under value; the title and abTimeShift
        // come back as event arguments.
        answer("{\"value\":\"" + java.util.Base64.getEncoder().encodeToString(("{\"title\":\"T\",\"abTimeShift\":1,\"streams\":["
                + stream("350", 1) + "," + stream("800", 0) + "]}").getBytes(StandardCharsets.UTF_8)) + "\"}");
        assertEquals(Arrays.asList("90[0, [350], T, 1]"), events);
        assertEquals(Arrays.asList("init:0"), reports);
        assertEquals("http://s/350", streams.get("350").getStreamUrl());

        events.clear();
        reports.clear();
        // A null result sends 90 with -1 and no report; an empty body below also ends in 90 with
        // -1.
        answer(null);
        assertEquals(Arrays.asList("90[-1]"), events);
        assertEquals(Collections.emptyList(), reports);
        answer("");
        assertEquals(Arrays.asList("90[-1]", "90[-1]"), events);
    }

    @Test
    public void errorCodeWithoutListenerIsStillReported() throws Exception {
        // With no listener, only the mapped report is sent, without the init:-1 that otherwise
        // goes with event 90.
        listener = null;
        answer("{\"streams\":[],\"errCode\":\"E06102\"}");
        assertEquals(Arrays.asList("init:12"), reports);
    }
}
