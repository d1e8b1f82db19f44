/*
 * Volley callback for the report request: on success it posts ReportSuccessTask to the play
 * center's mainHandler, so the confirmation dialog is built on that handler's thread.
 */
package com.lecloud.skin.actionlive;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.skin.actionlive.model.LiveInfo;

class ReportCallback implements BaseCallback {
    final MultLivePlayCenter outer;

    ReportCallback(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    public void handleReport(ResultJson<LiveInfo> result) {

        // The response body is not inspected; any successful response shows the dialog.
        outer.mainHandler.post(new ReportSuccessTask(ReportCallback.this));


    }

    @Override
    public void onFail(VolleyError error) {
    }

    @Override
    public void onSuccess(Object response) {
        ResultJson<LiveInfo> result = (ResultJson<LiveInfo>) response;
        handleReport(result);
    }
}
