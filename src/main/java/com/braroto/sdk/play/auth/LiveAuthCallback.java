/*
 * Turns the parsed authentication response into listener events, statistics reports and filled
 * stream maps. A null response or null data ends in event 90 with -1. Otherwise the streams are
 * filtered, and an empty result maps the server error code to a report code and event 97. A
 * non-empty result fills streamMap and rateNameMap by rate type and fires event 90 with 0, the
 * rate set, the title and the time shift. onFail passes the network error to the controller.
 */
package com.braroto.sdk.play.auth;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

class LiveAuthCallback implements BaseCallback {

    private final ControlListener listener;
    private final String liveId;
    private final String streamId;
    private final PlayController controller;
    private final BiReporter statistics;
    /**
     * Both maps belong to the caller and are only added to here, never cleared, so entries from
     * earlier successful responses stay.
     */
    private final HashMap streamMap;
    private final LinkedHashMap rateNameMap;

    LiveAuthCallback(ControlListener listener, String liveId, String streamId,
                     PlayController controller, BiReporter statistics, HashMap streamMap, LinkedHashMap rateNameMap) {
        this.listener = listener;
        this.liveId = liveId;
        this.streamId = streamId;
        this.controller = controller;
        this.statistics = statistics;
        this.streamMap = streamMap;
        this.rateNameMap = rateNameMap;
    }

    /**
     * controller and statistics are used without null checks, while listener may be null.
     */
    public void handleResult(ResultJson<StreamInfoArray> result) {
        // A null response fires event 90 with -1 only when there is a listener, and it sends no
        // statistics report.
        if (result == null) {
            if (listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权结果为空 "
                        + " liveId\\streamID:" + (liveId != null ? liveId : streamId));
                listener.onEvent(90, -1);
            }
            controller.buildLog("response为空");
            return;
        }

        StreamInfoArray dresult = result.getData();
        if (dresult == null) {
            if (listener != null) {
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权拿到的地址为空，数据解析失败 liveId\\streamID:" + (liveId != null ? liveId : streamId));
                listener.onEvent(90, -1);
            }
            // The 502 report is sent whether or not a listener is set.
            statistics.sendReport("init", "502");
            controller.buildLog("返回的Stream为空");
            return;
        } else {

            List<Stream> streams = dresult.getStreams();
            controller.setCustomerId(dresult.getCustomerId());
            controller.buildLog("Streams：" + streams);
            // 晒选无用码率
            streams = LiveAuth.filterUsableStreams(streams);
            controller.buildLog("晒选后的Streams：" + streams);
            // With a listener, two init reports go out here: "-1" first, then the code mapped from
            // errCode below.
            if (streams == null || streams.size() == 0) {
                if (listener != null) {
                    listener.onEvent(90, -1);
                    statistics.sendReport("init", "-1");
                }
                String errCode = dresult.getErrCode();
                LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权失败 liveId\\streamID:" + (liveId != null ? liveId : streamId) + ",code:" + errCode + ",message:" + dresult.getErrMsg());
                // An empty code reports 50, and E06101 to E06104 report 5, 12, 54 and 4; any other
                // code reports 51. The same number, if a listener is set, goes with event 97; for
                // example, "E06103" sends report "54" and onEvent(97, 54).
                if (TextUtils.isEmpty(errCode)) {
                    statistics.sendReport("init", "50");
                } else if (errCode.equals("E06101")) {
                    statistics.sendReport("init", "5");
                    if (listener != null) listener.onEvent(97, 5);
                } else if (errCode.equals("E06102")) {
                    statistics.sendReport("init", "12");
                    if (listener != null) listener.onEvent(97, 12);
                } else if (errCode.equals("E06103")) {
                    statistics.sendReport("init", "54");
                    if (listener != null) listener.onEvent(97, 54);
                } else if (errCode.equals("E06104")) {
                    statistics.sendReport("init", "4");
                    if (listener != null) listener.onEvent(97, 4);
                } else {
                    statistics.sendReport("init", "51");
                    if (listener != null) listener.onEvent(97, 51);
                }

            } else {
                // A later stream with the same rate type replaces the earlier one in streamMap; in
                // rateNameMap it replaces the name but keeps the first insertion position.
                for (Stream stream : streams) {
                    streamMap.put(stream.getRateType(), stream);
                    rateNameMap.put(stream.getRateType(), stream.getRateName());
                }
                // The success report and the config-changed flag are set only when a listener is
                // present.
                if (listener != null) {
                    LeLog.d(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权成功 liveId\\streamID:" + (liveId != null ? liveId : streamId));
                    // The set copies streamMap's keys in HashMap order, which need not match the
                    // order the server returned.
                    listener.onEvent(90, 0, new LinkedHashSet<String>(streamMap.keySet()), dresult.getTitle(), dresult.getAbTimeShift());
                    statistics.report("init");
                    controller.seCongigChanged(true);
                }
            }
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "LiveAuth", "LiveAuth 直播鉴权请求失败 liveId\\streamID:" + (liveId != null ? liveId : streamId));
        controller.requestError(error, true);
        controller.buildLog("鉴权失败" + error.getMessage());
    }

    @Override
    public void onSuccess(Object result) {
        // At runtime the cast checks only ResultJson; a payload of another data type fails when
        // getData is assigned to StreamInfoArray.
        handleResult((ResultJson<StreamInfoArray>) result);
    }
}
