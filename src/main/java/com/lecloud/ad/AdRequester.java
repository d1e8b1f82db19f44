/*
 * Loads ads in two stages. requestAd starts an AdFetchTask with this requester, and request sends
 * one GET to the play-list service through the shared Volley queue. request's listener parses the
 * body with AdJsonParser and turns every outcome into exactly one onParsed call: 1 with the
 * response, or 0 with null. Volley network errors also give 0.
 */
package com.lecloud.ad;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import java.util.Map;

/**
 * Fetches the ads of a request from the ad SDK ({@link AdFetchTask}) and checks their media with
 * the ad play-list service.
 */
public class AdRequester {
    /** The ad play-list service. */
    public static final String PLAYLIST_URL = "http://ad.example/ad/playlist";

    public void requestAd(Context ctx, ArkAdReqParam param, AdLoadListener listener) {
        // execute only starts the task; its results go to listener, not back to the caller.
        new AdFetchTask(this, param, ctx, listener).execute();
    }

    /**
     * Sends the "|"-joined media URLs to the play-list service ({@link #PLAYLIST_URL}; its one
     * caller passes no server and no params) and hands the parsed answer to {@code callback} on the
     * main thread.
     */
    public void request(Context ctx, String urls, String server, Map<String, String> params,
                        final AdParseCallback callback) {
        // Only urls is added as a query parameter, while server and params are not read.
        // Uri.Builder encodes the value, so "a|b" is sent as urls=a%7Cb.
        Uri.Builder uri = Uri.parse(PLAYLIST_URL).buildUpon().appendQueryParameter("urls", urls);
        StringRequest req = new StringRequest(Request.Method.GET, uri.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        AdResponse resp = null;
                        try {
                            resp = new AdJsonParser().parse(body);
                        } catch (RuntimeException e) {
                            // a body that is not the service's JSON counts as a failure
                        }
                        // A parser that returns null and one that throws both end as code 0, so
                        // the callback gets code 1 only with a non-null response.
                        callback.onParsed(resp == null ? 0 : 1, resp);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onParsed(0, null);
                    }
                });
        // Caching is off, so each check asks the service again instead of reusing an earlier
        // answer.
        req.setShouldCache(false);
        VolleyExecutor.getOtherInstance(ctx).submit(req);
    }
}
