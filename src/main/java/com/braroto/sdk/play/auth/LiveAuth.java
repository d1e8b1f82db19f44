/*
 * Builds the live-stream authentication URL from a live id or a stream id and submits it once,
 * with a StreamInfoParser, a LiveAuthCallback and a LiveAuthRetryPolicy. The path and query are
 * kept in the static streamParams so the retry policy can append them to each fallback host. The
 * static retryCount is shared by every request and is not reset by requestAuth, so callers reset
 * it before a new authentication if all fallback hosts should be tried again. filterUsableStreams
 * is the callback's step that drops streams that aren't live.
 */
package com.braroto.sdk.play.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.play.PlayUrls;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.parser.StreamInfoParser;
import com.braroto.sdk.play.util.AppInfoUtil;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 直播鉴权类
 */
public class LiveAuth {
    
    /**
     * Fallback hosts, tried in order by LiveAuthRetryPolicy, each followed by streamParams. The
     * system property liveauth.fallback.hosts (comma-separated) replaces the fixed addresses.
     */
    static final String[] hosts = System.getProperty("liveauth.fallback.hosts",
        "http://203.0.113.1,http://203.0.113.2,http://203.0.113.3").split(",");
    
    /**
     * Index of the next fallback host, shared across all requests; only resetRetryCount sets it
     * back to 0.
     */
    static int retryCount = 0;

    /**
     * Retries read this when they run, so they use the parameters of whichever requestAuth call
     * set it last.
     */
    static String streamParams;
    
    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void requestAuth(final Context context, final PlayController controller, final String liveId, final String streamId, final boolean debug,final ControlListener listener,
                                   final BiReporter statistics, final HashMap streamMap, final LinkedHashMap<String, String> rateNameMap, final boolean isLeEco) {
        // liveId wins over streamId; when both are empty the path stays "" and the URL is the host
        // alone, plus "&isLetv=1" for LeEco.
        String liveIdParams = "";
        if (!TextUtils.isEmpty(liveId)) {
            liveIdParams = PlayUrls.liveAuthPath.replace("liveIdParams", "liveId=" + liveId);
        } else if (!TextUtils.isEmpty(streamId)) {
            liveIdParams = PlayUrls.liveAuthPath.replace("liveIdParams", "streamId=" + streamId);
        }
        if (isLeEco) {
            liveIdParams += "&isLetv=1";
        }
        // playTypeValue becomes 2 in debug mode and 1 otherwise, and keyValue becomes the app key.
        liveIdParams = liveIdParams.replace("playTypeValue", debug ? 2 + "" : 1 + "");
        liveIdParams = liveIdParams.replace("keyValue", AppInfoUtil.getAppKey(context));
        streamParams = liveIdParams;
        
        // 真实请求地址拼装
        String urlString = PlayUrls.liveAuthHost + liveIdParams;
        LeLog.d("LiveAuth", "直播鉴权 liveAuth urlString:" + urlString);
        controller.buildLog("访问网络 开始鉴权");
        controller.buildLog("鉴权地址：" + urlString);

        // The policy needs the request in order to redirect it, but the request is built with the
        // policy, so the link is made after build and before submit.
        LiveAuthRetryPolicy retryPolicy = new LiveAuthRetryPolicy(liveId, streamId);
        // Waits 5 s to connect and 8 s to read; retries use the policy's own 5 s timeout.
        BaseRequest request = new BaseRequest.Builder().setMethod(0).setDataParser(new StreamInfoParser()).
                setConnectTimeout(5000).setReadTimeout(8000).setCallback(new LiveAuthCallback(listener, liveId, streamId, controller, statistics,
                streamMap, rateNameMap)).setUrl(urlString).setRetryPolicy(retryPolicy).build();
        retryPolicy.request = request;
        VolleyExecutor.getPlayerRequestInstance(context).submit(request);
        
    }

    /**
     * Removes in place every stream whose state isn't STATE_LIVE_PlAYING and returns the same
     * list; null comes back as null.
     */
    static List<Stream> filterUsableStreams(List<Stream> streams) {
        if (streams == null) {
            return streams;
        }
        // Streams are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        List<Stream> removeStreams = new ArrayList<>();
        for (Stream s : streams) {
            if (s.getStreamState() != Stream.STATE_LIVE_PlAYING) {
                removeStreams.add(s);
                LeLog.w("LiveAuth", "从服务器中返回不可用的视频码率：" + s.getRateType() + ";当前码率状态：" + s.getStreamState() + ";不可用的视频地址：" + s.getStreamUrl());
            }
        }
        // If the list can't be modified, removeAll throws and the list is returned unfiltered.
        try {
            streams.removeAll(removeStreams);
        } catch (Exception e) {
            Log.e("LiveAuth", "清除无用码率失败。当前直播存在无用码率");
        }
        return streams;
    }


}
