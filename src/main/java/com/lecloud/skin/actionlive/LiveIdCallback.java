/*
 * Volley callback for the activity's live-id request: a successful response replaces the play
 * center's activityInfo, reports a non-empty error code through the control listener, decides
 * whether multi-live switching is offered, and starts playing the first live entry. Failures are
 * only logged.
 */
package com.lecloud.skin.actionlive;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.skin.actionlive.model.ActionInfo;

class LiveIdCallback implements BaseCallback {
    final MultLivePlayCenter outer;

    LiveIdCallback(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    public void handleLiveId(ResultJson<ActionInfo> liveIds) {
        if (liveIds == null) {
            return;
        }
        // Stored before any check, so a response with no data clears the previous activityInfo.
        outer.activityInfo = liveIds.getData();

        if (outer.activityInfo != null) {
            String errcode = outer.activityInfo.getErrCode();
            String errmsg = outer.activityInfo.getErrMsg();
            // An error code does not stop processing; if entry 0 still exists it is played anyway.
            if (!TextUtils.isEmpty(errcode)) {
                LeLog.e(LeLogMode.KLogConsoleFile, "MultLivePlayCenter", "活动直播获取liveId 错误，errcode:" + errcode + ";errMsg:" + errmsg);
                outer.mControlListener.onEvent(97, 4);
            }
            if (outer.activityInfo.getLiveInfo(0) != null) {
                // More than one entry turns multi-live switching on; for example three entries
                // give true, and a single entry gives false.
                if (outer.activityInfo.getLiveInfos().size() <= 1) {
                    outer.multLiveVisible = false;
                } else {
                    outer.multLiveVisible = true;
                }
                outer.playVideo(outer.activityInfo.getLiveInfo(0).getLiveId(), outer.activityInfo.getActivityName(), true);
            } else {
                LeLog.e(LeLogMode.KLogConsoleFile, "MultLivePlayCenter", "活动直播获取liveId 为空，errcode:" + errcode + ";errMsg:" + errmsg);
            }
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.e(LeLogMode.KLogConsoleFile, "MultLivePlayCenter", "活动直播获取liveID 请求失败", error);
    }

    @Override
    public void onSuccess(Object result) {
        handleLiveId((ResultJson<ActionInfo>) result);
    }
}
