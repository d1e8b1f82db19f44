/*
 * Builds the GPC query string, signs it through LetvSign and submits it on the player request
 * queue, parsing the reply into a JSONObject. Static state links the calls: retryCount and
 * firstTime record the latest request. A retry reads the server time that a caller stored in
 * LetvSign.mServerTimestemp.
 */
package com.lecloud.common.gpc;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Builds and sends the signed GPC (on-demand play info) request. */
public class GpcHelper {

    public static final String GPC_URL = "http://gpc.example/gpc/";

    /** True until the first GPC request of a video has gone out; stopVideo sets it again. */
    public static boolean firstTime = true;

    /** The retry number of the latest request (0 for a first request). */
    private static int retryCount = 0;

    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Sends GET GPC_URL?cf&ver&uu&vu&ran[&pu][&pcode]&sign=...{extra}&retry=N, signed with the user's
     * key over every parameter before sign. ran is the device's time in seconds, or for a retry
     * the server time from its 10071 answer. The answer reaches the callback as a
     * ResultJson<JSONObject>.
     */
    public static void gpcRequest(Context context, String userKey, String uu, String vu, String payerName,
                                  String checkCode, String extra, BaseCallback callback, int retry) {
        retryCount = retry;
        firstTime = false;
        // The server time is used only for a retry, and only when one was stored; otherwise, e.g.,
        // 12345678 ms gives ran "12345".
        String ran = retry > 0 && !TextUtils.isEmpty(LetvSign.mServerTimestemp)
                ? LetvSign.mServerTimestemp : String.valueOf(System.currentTimeMillis() / 1000);
        // A TreeMap keeps the keys sorted, so the URL lists them as cf, pcode, pu, ran, uu, ver,
        // vu, the same order the signature uses.
        Map<String, String> params = new TreeMap<>();
        params.put("cf", "android");
        params.put("ver", "2.0");
        // A null uu or vu becomes an empty value rather than being left out.
        params.put("uu", uu == null ? "" : uu);
        params.put("vu", vu == null ? "" : vu);
        params.put("ran", ran);
        if (!TextUtils.isEmpty(payerName)) {
            params.put("pu", payerName);
        }
        if (!TextUtils.isEmpty(checkCode)) {
            params.put("pcode", checkCode);
        }
        StringBuilder url = new StringBuilder(GPC_URL).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
        }
        // The signature covers the raw values, not the URL-encoded ones, and neither extra nor
        // retry is signed.
        url.append("sign=").append(LetvSign.sign(params, userKey));
        if (!TextUtils.isEmpty(extra)) {
            // extra is appended as is, so it must start with '&', as DownloadCenter's "&playid=2"
            // does.
            url.append(extra);
        }
        url.append("&retry=").append(retry);
        LeLog.d("GpcHelper", "gpc request: " + url);
        BaseRequest request = new BaseRequest.Builder().setMethod(Request.Method.GET).setUrl(url.toString())
                .setConnectTimeout(5000).setReadTimeout(8000)
                .setDataParser(new GpcParser()).setCallback(callback).build();
        VolleyExecutor.getPlayerRequestInstance(context).submit(request);
    }

    private static String encode(String value) {
        try {
            // Form encoding: a space becomes "+" and "a&b" becomes "a%26b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The whole answer as a JSONObject; a body that is not JSON gives a result with no data. */
    static class GpcParser extends BaseJsonParser<JSONObject> {
        @Override
        protected ResultJson<JSONObject> parseModel(String json) {
            ResultJson<JSONObject> result = new ResultJson<>();
            try {
                // A null body throws NullPointerException in the JSONObject constructor, which is
                // caught alongside bad JSON; either way data stays null for the callback to
                // handle.
                result.setData(new JSONObject(json));
            } catch (JSONException | NullPointerException e) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "GpcHelper", "gpc answer is not JSON", e);
            }
            return result;
        }
    }
}
