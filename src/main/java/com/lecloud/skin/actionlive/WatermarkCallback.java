/*
 * Volley callback for the watermark configuration: the ActionLiveConfig of a successful response
 * is stored on the play center and, when present, message 4097 asks subLiveHandler to apply it on
 * its thread. Failures are only logged to the console.
 */
package com.lecloud.skin.actionlive;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

class WatermarkCallback implements BaseCallback {
    final MultLivePlayCenter outer;

    WatermarkCallback(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    public void handleWatermark(ResultJson<ActionLiveConfig> watermarkStr) {
        if (watermarkStr == null) {
            return;
        }

        // Stored before the null check, so empty data clears any earlier config but sends no
        // message; MultLiveHandler reads this field when it handles 4097.
        outer.actionLiveConfig = watermarkStr.getData();

        if (outer.actionLiveConfig == null) {
            return;
        } else {
            outer.subLiveHandler.sendEmptyMessage(4097);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.e(LeLogMode.KLogConsoleOnly, "MultLivePlayCenter", "水印请求失败" + error.getMessage());
    }

    @Override
    public void onSuccess(Object result) {
        ResultJson<ActionLiveConfig> watermarkStr = (ResultJson<ActionLiveConfig>) result;
        handleWatermark(watermarkStr);
    }
}
