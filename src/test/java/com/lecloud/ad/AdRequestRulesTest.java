/*
 * Checks two ad rules. AdResponseHandler turns a parsed response into a callback that carries only
 * the ads marked to play. AdRequestConfig.buildRequest fills an ArkAdReqParam whose id fields
 * depend on reqMode. The handler's callback writes into fields of this test, which the assertions
 * then read.
 */
package com.lecloud.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.lecloud.ad.model.AdItem;
import com.lecloud.ad.model.AdReqMode;
import com.lecloud.ad.model.AdRequestConfig;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** Which fetched ads play (AdResponseHandler) and what a request carries (AdRequestConfig). */
@RunWith(RobolectricTestRunner.class)
public class AdRequestRulesTest {
    /**
     * Last values passed to the handler's callback by answer.
     */
    private int code;
    private String data;
    private int duration;
    private ArrayList<AdItem> list;

    /**
     * code is reset to -1 first, so a stale code from an earlier call cannot satisfy an assertion.
     * The three candidate ads last 5, 3 and 4 seconds, and their media URLs are m5, m3 and m4. A
     * null json skips parsing and hands the handler a null result.
     */
    private void answer(int status, String json) {
        code = -1;
        ArrayList<AdElementMime> elements = new ArrayList<>();
        for (int seconds : new int[] {5, 3, 4}) {
            elements.add(new Gson().fromJson("{\"duration\":" + seconds + ",\"mediaFileUrl\":\"m" + seconds + "\"}",
                    AdElementMime.class));
        }
        AdResponseHandler handler = new AdResponseHandler(null, elements, (c, d, t, l) -> {
            code = c;
            data = d;
            duration = t;
            list = l;
        });
        handler.onParsed(status, json == null ? null : new AdJsonParser().parse(json));
    }

    @Test
    public void onlyAdsWithPositiveStatesPlay() {
        // states are matched to the ads by position: "1,0,2" keeps the first and third. That gives
        // m5 then m4 and a total duration of 5 + 4 = 9. The data string is passed through
        // unchanged with code 1.
        answer(1, "{\"states\":\"1,0,2\",\"data\":\"http://ad.example/ad/play?ids=a,c\"}");
        assertEquals(1, code);
        assertEquals("http://ad.example/ad/play?ids=a,c", data);
        assertEquals(9, duration);
        assertEquals(2, list.size());
        assertEquals("m5", list.get(0).mediaUrl);
        assertEquals("m4", list.get(1).mediaUrl);

        // When no state is positive, the code is 0 and the list is null. A missing states field,
        // or status 0 with no parsed result, also ends with code 0.
        answer(1, "{\"states\":\"0,-1,0\",\"data\":\"\"}");
        assertEquals(0, code);
        assertNull(list);
        answer(1, "{\"data\":\"x\"}");
        assertEquals(0, code);
        answer(0, null);
        assertEquals(0, code);
    }

    @Test
    public void requestCarriesTheIdOfItsMode() {
        Context ctx = RuntimeEnvironment.getApplication();
        AdRequestConfig config = new AdRequestConfig();
        config.arkId = "ark-demo";
        config.streamId = "s1";
        config.params = new HashMap<>();
        config.params.put("vid", "v1");
        config.params.put("vlen", "60");
        config.params.put("uuid", "u1");

        // reqMode is never set before this call, and the request is built as VOD. Vid, vlen and
        // uuid come from params, streamId stays null, the zone is PREROLL and androidId is added
        // to dynamicParams.
        ArkAdReqParam vod = config.buildRequest(ctx, null);
        assertEquals(ArkAdReqParam.AdReqType.REQ_Vod, vod.adReqType);
        assertEquals("v1", vod.vid);
        assertNull(vod.streamId);
        assertEquals("ark-demo", vod.arkId);
        assertEquals("60", vod.vlen);
        assertEquals("u1", vod.uuid);
        assertEquals(ArkAdReqParam.LetvAdZoneType.PREROLL, vod.adZoneType);
        assertEquals(true, vod.dynamicParams.containsKey("androidId"));

        config.reqMode = AdReqMode.REQ_Live;
        ArkAdReqParam live = config.buildRequest(ctx, null);
        assertEquals(ArkAdReqParam.AdReqType.REQ_Live, live.adReqType);
        assertEquals("s1", live.streamId);
        assertNull(live.vid);

        // Loop and offline requests carry neither vid nor streamId. Their request type has the
        // same name as the mode.
        for (AdReqMode mode : new AdReqMode[] {AdReqMode.REQ_Loop, AdReqMode.REQ_Offline}) {
            config.reqMode = mode;
            ArkAdReqParam other = config.buildRequest(ctx, null);
            assertEquals(mode.name(), other.adReqType.name());
            assertNull(other.vid);
            assertNull(other.streamId);
        }
        // A null mode falls back to a VOD request with the vid.
        config.reqMode = null;
        ArkAdReqParam fallback = config.buildRequest(ctx, null);
        assertEquals(ArkAdReqParam.AdReqType.REQ_Vod, fallback.adReqType);
        assertEquals("v1", fallback.vid);
    }
}
