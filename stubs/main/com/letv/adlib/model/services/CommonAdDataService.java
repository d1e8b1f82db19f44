package com.letv.adlib.model.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the ad SDK's (com.letv.adlib) ad data service, which asks the ad server which ads
 * to show for an ad slot (ark id). This one answers from the data file stubs/data/ads.json (path
 * relative to the project root, or the system property stub.ads): an object from ark id to its
 * list of ad elements. An unknown id gets an empty list, and so does every request before
 * {@link #initAd} ran.
 */
public class CommonAdDataService {
    /** Set by {@link #initAd}; the real SDK needs it before any request. */
    private static volatile boolean initialised;

    public static void initAd(Context context, boolean debug, boolean showLog, int platform, String deviceId,
                              String pcode, String version, String channel, String sdkVersion, String extra) {
        initialised = true;
    }

    public ArrayList<AdElementMime> getAdData(ArkAdReqParam param) {
        if (!initialised) {
            return new ArrayList<AdElementMime>();
        }
        try (Reader in = new FileReader(System.getProperty("stub.ads", "stubs/data/ads.json"))) {
            Map<String, ArrayList<AdElementMime>> byArk = new Gson().fromJson(in,
                    new TypeToken<Map<String, ArrayList<AdElementMime>>>() { }.getType());
            ArrayList<AdElementMime> ads = param == null ? null : byArk.get(param.arkId);
            return ads == null ? new ArrayList<AdElementMime>() : ads;
        } catch (IOException e) {
            return new ArrayList<AdElementMime>();
        }
    }
}
