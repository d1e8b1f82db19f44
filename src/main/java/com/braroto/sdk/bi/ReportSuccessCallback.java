package com.braroto.sdk.bi;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.play.util.ConfigDao;

import java.util.Map;

/**
 * Used by flushCachedReports; the cached report is deleted only after it has been resent
 * successfully.
 */
class ReportSuccessCallback implements BaseCallback {
    final BiReporter outer;
    private final ConfigDao playCache;
    private final Map params;

    ReportSuccessCallback(BiReporter outer, ConfigDao playCache, Map params) {
        this.outer = outer;
        this.playCache = playCache;
        this.params = params;
    }

    @Override
    public void onSuccess(Object o) {
        handleResult((ResultJson<Object>) o);
    }

    public void handleResult(ResultJson<Object> result) {
        // Deleting only on success keeps a report whose resend failed, so the next flush tries it
        // again.
        // "owner" was added for sending only; the cached row has no such column.
        params.remove("owner");
        playCache.deleteActionTracker(params);
    }

    /**
     * A failed resend leaves the cached entry in place.
     */
    @Override
    public void onFail(VolleyError error) {
    }
}
