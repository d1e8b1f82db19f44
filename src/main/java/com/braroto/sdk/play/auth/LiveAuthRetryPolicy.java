/*
 * On each failed attempt, points the request at hosts[retryCount] plus the stored streamParams and
 * advances the shared counter. Once every host has been used it rethrows the error, which ends the
 * retries. The counter is static in LiveAuth, so it carries across requests until resetRetryCount
 * is called.
 */
package com.braroto.sdk.play.auth;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.lecloud.common.base.util.LeLog;

class LiveAuthRetryPolicy implements RetryPolicy {

    private final String liveId;
    private final String streamId;
    /** The request whose next attempt goes to the next host; LiveAuth sets it after building. */
    Request<?> request;

    LiveAuthRetryPolicy(String liveId, String streamId) {
        this.liveId = liveId;
        this.streamId = streamId;
    }

    public void retry(VolleyError error) throws VolleyError {
        // With three hosts, the first three failures redirect to hosts 0, 1 and 2, and the fourth
        // rethrows.
        if (LiveAuth.retryCount < LiveAuth.hosts.length) {
            String temp = LiveAuth.hosts[LiveAuth.retryCount] + LiveAuth.streamParams;

            LeLog.d(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权请求重试 liveId\\streamID:"
                    + (liveId != null ? liveId : streamId) + "重试地址：" + temp);

            request.setRedirectUrl(temp);
            Log.w("LiveAuth", "[LiveAuth] retry retryCount:" + LiveAuth.retryCount + "======URL:" + temp);
            LiveAuth.retryCount++;
        } else {
            throw error;
        }

    }

    public int getCurrentRetryCount() {
        return LiveAuth.retryCount;
    }

    public int getCurrentTimeout() {
        // Every attempt uses the same 5000 ms timeout, with no backoff.
        return 5000;
    }
}
