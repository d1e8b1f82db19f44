/*
 * Fluent builder for play-report parameters. Every setter normalises its input through
 * trimOrDefault, so a null or empty value becomes "-". build() writes the fields into a ParamMap,
 * which drops "-", so unset fields are left out of the result. Some keys are added only for
 * certain action or type values. The result keeps only PLAY_COLUMNS keys, in that list's order.
 * setContext must be called before build(), because createBaseParams reads device and network data
 * from the context.
 */
package com.braroto.sdk.bi;

import android.content.Context;

import com.lecloud.common.base.util.DataUtils;
import com.braroto.sdk.play.TrackerColumns;
import com.braroto.sdk.play.util.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStatsBuilder {
    private String videoId;// 视频ID
    private String errorCode;// 错误码
    private String app;// 点播播放器版本
    private String referrer, videoLength, status, url, videoType, retry,
            channel, action, type, playTime, sessionKey, uuid, contentId,
            liveId, streamId, zoneId, customerId;
    private Context context;
    private String bufferTime, timeCost;
    private String userTime;

    public PlayStatsBuilder setCustomerId(String customerId) {
        this.customerId = trimOrDefault(customerId);
        return this;
    }

    public PlayStatsBuilder setZoneId(String zoneId) {
        this.zoneId = trimOrDefault(zoneId);
        return this;
    }

    public PlayStatsBuilder setStreamId(String streamId) {
        this.streamId = trimOrDefault(streamId);
        return this;
    }

    public PlayStatsBuilder setTimeCost(String timeCost) {
        this.timeCost = trimOrDefault(timeCost);
        return this;
    }

    public PlayStatsBuilder setAction(String action) {
        this.action = trimOrDefault(action);
        return this;
    }

    public PlayStatsBuilder setBufferTime(String bufferTime) {
        this.bufferTime = trimOrDefault(bufferTime);
        return this;
    }

    public PlayStatsBuilder setType(String type) {
        this.type = trimOrDefault(type);
        return this;
    }

    public PlayStatsBuilder setErrorCode(String errorCode) {
        this.errorCode = trimOrDefault(errorCode);
        return this;
    }

    public PlayStatsBuilder setPlayTime(String playTime) {
        this.playTime = trimOrDefault(playTime);
        return this;
    }

    public PlayStatsBuilder setSessionKey(String sessionKey) {
        this.sessionKey = trimOrDefault(sessionKey);
        return this;
    }

    public PlayStatsBuilder setUuid(String uuid) {
        this.uuid = trimOrDefault(uuid);
        return this;
    }

    public PlayStatsBuilder setContentId(String contentId) {
        this.contentId = trimOrDefault(contentId);
        return this;
    }

    public PlayStatsBuilder setVideoId(String videoId) {
        this.videoId = trimOrDefault(videoId);
        return this;
    }

    public PlayStatsBuilder setLiveId(String liveId) {
        this.liveId = trimOrDefault(liveId);
        return this;
    }

    public PlayStatsBuilder setVideoLength(String videoLength) {
        this.videoLength = trimOrDefault(videoLength);
        return this;
    }

    public PlayStatsBuilder setChannel(String channel) {
        this.channel = trimOrDefault(channel);
        return this;
    }

    public PlayStatsBuilder setRetry(String retry) {
        this.retry = trimOrDefault(retry);
        return this;
    }

    public PlayStatsBuilder setVideoType(String videoType) {
        this.videoType = trimOrDefault(videoType);
        return this;
    }

    public PlayStatsBuilder setUrl(String url) {
        this.url = trimOrDefault(url);
        return this;
    }

    public PlayStatsBuilder setReferrer(String referrer) {
        this.referrer = trimOrDefault(referrer);
        return this;
    }

    public PlayStatsBuilder setApp(String app) {
        this.app = trimOrDefault(app);
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Map<String, String> build() {
        ParamMap paramMap = createBaseParams();
        paramMap.putIfPresent("pv", "Vendor_Android_SDK_3.1.0");// 版本号
        // "pt" is sent only with action "time".
        if (trimOrDefault(action).equals("time"))
            paramMap.putIfPresent("pt", trimOrDefault(playTime));// 播放时常
        // A type that parses to 0 gets a prefixed channel: type "0" with channel "5" gives
        // "bcloud_5", while type "1" gives "5". With no channel set, the value is "bcloud_-",
        // which is kept because only an exact "-" is dropped.
        if (isZeroValue(type)) {
            paramMap.putIfPresent("ch", "bcloud_" + trimOrDefault(channel));// 频道id
        } else {
            paramMap.putIfPresent("ch", trimOrDefault(channel));// 频道id
        }
        paramMap.putIfPresent("ap", trimOrDefault(app)); // app版本

        paramMap.putIfPresent("st", trimOrDefault(status));
        paramMap.putIfPresent("ref", trimOrDefault(referrer));// 网页url
        paramMap.putIfPresent("url", trimOrDefault(url)); // 视频url
        paramMap.putIfPresent("vt", trimOrDefault(videoType));// 视频类型
        paramMap.putIfPresent("ry", trimOrDefault(retry)); // 重试次数
        paramMap.putIfPresent("ty", trimOrDefault(type)); // 类型
        paramMap.putIfPresent("vlen", trimOrDefault(videoLength));// 视频长度
        paramMap.putIfPresent("vid", trimOrDefault(videoId));// 视频id
        paramMap.putIfPresent("lid", trimOrDefault(liveId));// 直播id
        paramMap.putIfPresent("cid", trimOrDefault(contentId));// 节目id
        paramMap.putIfPresent("ac", trimOrDefault(action));// 动作
        paramMap.putIfPresent("err", trimOrDefault(errorCode));// 错误码
        paramMap.putIfPresent("ut", trimOrDefault(userTime));
        paramMap.putIfPresent("lc", trimOrDefault(sessionKey));
        paramMap.putIfPresent("uuid", trimOrDefault(uuid));// uuid
        paramMap.putIfPresent("zid", trimOrDefault(zoneId));// 区域id
        paramMap.putIfPresent("custid", trimOrDefault(customerId));// 客户id

        // "bt" goes only with "block", "tc" only with "play", and "sid" only when the type is
        // exactly "1".
        if (trimOrDefault(action).equals("block")) {
            paramMap.putIfPresent("bt", trimOrDefault(bufferTime));
        }
        if (trimOrDefault(action).equals("play")) {
            paramMap.putIfPresent("tc", trimOrDefault(timeCost));
        }
        if (trimOrDefault(type).equals("1")) {
            paramMap.putIfPresent("sid", trimOrDefault(streamId));// 流id
        }
        // Keys outside TrackerColumns.PLAY_COLUMNS are discarded here.
        return filterParams(paramMap);
    }

    private ParamMap createBaseParams() {
        ParamMap pageMap = new ParamMap();
        pageMap.putIfPresent("ver", "2.0");
        pageMap.putIfPresent("p1", "3");
        pageMap.putIfPresent("p2", "32");
        pageMap.putIfPresent("p3", "322");
        pageMap.putIfPresent("auid", DataUtils.getData(DataUtils
                .generateDeviceId(context)));
        pageMap.putIfPresent("weid", "-");
        // Wall-clock milliseconds, so each build gets a new "r" value.
        pageMap.putIfPresent("r", String.valueOf(System.currentTimeMillis()));
        pageMap.putIfPresent("nt",
                trimOrDefault(NetworkUtils.getNetworkType(context)));
        return pageMap;
    }

    private Map<String, String> filterParams(Map<String, String> paramMap) {
        Map<String, String> filterData = new LinkedHashMap<String, String>();
        // Walking PLAY_COLUMNS into a LinkedHashMap makes that list set the output order.
        for (String column : TrackerColumns.PLAY_COLUMNS) {
            if (paramMap.containsKey(column)) {
                filterData.put(column, paramMap.get(column));
            }
        }
        return filterData;
    }

    /**
     * Trims only non-empty input: " 12 " gives "12" and null gives "-". A blank "  " gives "",
     * which ParamMap then drops.
     */
    public String trimOrDefault(String data) {
        String result = "-";
        if (data != null && data.length() > 0) {
            result = data.trim();
        }
        return result;
    }

    public boolean isZeroValue(String str) {
        int value = -1;
        try {
            // Null or non-numeric input throws and yields false; "00" and "-0" both parse to 0 and
            // yield true.
            value = Integer.valueOf(str);
        } catch (Exception e) {
            return false;
        }
        if (value == 0) {
            return true;
        }
        return false;
    }
}
