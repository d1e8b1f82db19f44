/*
 * Sends playback statistics for one StatsInfo session. start() cancels pending work, can set a
 * baseline play time, and posts an InitialReportTask to the handler 15 s later. startHeartbeat()
 * sends a "time" report at once, then runs HeartbeatTask after 60 s and every 180 s after that.
 * sendReport() turns the StatsInfo into parameters through PlayStatsBuilder, adds "owner", and
 * submits a GET whose ReportFailCallback caches the map if the send fails. flushCachedReports()
 * resends that cached map and removes it once the send succeeds. lastTimestamp is static, so every
 * instance shares the baseline used for "pt".
 */
package com.braroto.sdk.bi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.braroto.sdk.play.util.ConfigDao;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放统计上报
 */
public class BiReporter {

    private Timer heartbeatTimer;// 心跳定时器
    /**
     * Baseline for elapsedSinceLast(); start can set it, reportHeartbeat moves it forward, and
     * stop resets it to 0.
     */
    private static long lastTimestamp = 0;// 上次心跳时间戳
    private final StatsInfo config;// 当前播放session信息
    private TimerTask heartbeatTask;// 心跳任务
    private Timer pollTimer;
    private TimerTask pollTask;
    private String uuid;// 用戶id
    /**
     * Static and public: DeviceInfo.getUuid reads it, initUuid and refreshSessionId write it, and
     * sendReport sends it as "uuid".
     */
    public static String sessionId;
    final Context context;// 用于获取设备信息
    /**
     * Carries the delayed initial report; stop() clears everything queued on it.
     */
    private final Handler handler = new HeartbeatHandler(this);
    private static BiReporter instance;

    public BiReporter(Context context, StatsInfo config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 开始心跳定时计时插件
     */
    public void start() {
        // Stopping first means a second start() leaves no earlier delayed report or heartbeat
        // timer running.
        stop();
        scheduleInitialReport();
    }

    /**
     * 安排第一次心跳在15秒后开始
     */
    private void scheduleInitialReport() {
        // In play mode "1" the baseline becomes the current play time, so the first "pt" counts
        // from here; in other modes it keeps its value, which is 0 right after stop().
        if (config != null && "1".equals(config.getPlayMode())) {
            lastTimestamp = config.getPlayTime();
        }
        handler.postDelayed(new InitialReportTask(this),
                15000L);
    }

    public void stop() {
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        cancelTimers();
        lastTimestamp = 0;
    }

    /**
     * 开始计时上报第一个time,启动定时器
     */
    final void startHeartbeat() {
        // Reports right away; the timer's first tick comes 60000 ms later and then repeats every
        // 180000 ms.
        reportHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTask = new HeartbeatTask(this);
        heartbeatTimer.schedule(heartbeatTask, 60000L,
                180000L);
    }

    /**
     * 上报一次心跳并记录时间戳
     */
    final void reportHeartbeat() {
        report("time");
        // The baseline moves only after the report, so this report's "pt" is measured from the
        // previous baseline.
        lastTimestamp = config.getPlayTime();
    }

    /**
     * 启动轮询定时器
     */
    public void startPolling() {
        // A cancelled Timer cannot be rescheduled, so any old poller is stopped and a new Timer is
        // created, first firing after 120 s and then every 120 s.
        stopPolling();
        pollTimer = new Timer();
        pollTask = new PollTask(this);
        pollTimer.schedule(pollTask, 120000L,
                120000L);
    }

    /**
     * The first call builds a reporter with no StatsInfo and starts polling; later calls return
     * that same object and ignore their context.
     */
    public static BiReporter getInstance(Context context) {
        if (instance == null) {
            instance = new BiReporter(context, null);
            instance.startPolling();
        }
        return instance;
    }

    /**
     * Stops the heartbeat and the poll; the shared instance is dropped, so the next getInstance
     * starts a fresh poll.
     */
    public void release() {
        stop();
        stopPolling();
        // Clears the shared reference only when this object is the shared one, so releasing a
        // per-session reporter leaves it in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 取消轮询任务
     */
    public void stopPolling() {
        if (pollTask != null) {
            try {
                pollTask.cancel();
            } catch (Exception ignored) {
            }
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    private void cancelTimers() {
        if (heartbeatTask != null)
            heartbeatTask.cancel();
        if (heartbeatTimer != null)
            heartbeatTimer.cancel();
    }

    private String fetchUuid() {
        // Side effect: the uuid field takes the current sessionId, while the returned value comes
        // from DataUtils.
        uuid = sessionId;
        return DataUtils.getData(DataUtils.getUUID(context));
    }

    public void initUuid(Context context) {
        uuid = DataUtils.refUUID(context);
        sessionId = uuid;
    }

    public void refreshSessionId() {
        sessionId = fetchUuid();
    }

    /**
     * 上报开始播放等action
     * 
     * @param action
     *            报表类型
     */
    public void report(String action) {
        // Normal actions carry error code "0".
        sendReport(action, "0");
    }

    /**
     * 上报使用统计数据
     * 
     * @param ac
     *            报表类型，错误报表 {@code ac=err}
     * @param errId
     *            错误代码,{@code ac=err}时,才需要该参数
     */
    public void sendReport(String ac, String errId) {
        PlayStatsBuilder param = new PlayStatsBuilder();
        param.setContext(context);
        String platform = "1";// 来源平台，默认是1，也即移动端
        // If the session has no key yet, one is created through fetchUuid and saved, so later
        // reports in the session reuse it.
        String uuid = config.getKey();
        if (TextUtils.isEmpty(uuid)) {
            uuid = fetchUuid();
            config.saveKey(uuid);
        }
        // setVideoId and setSessionKey are each called twice; the later call wins, so "lc"
        // carries the local uuid.
        param.setAction(ac).setContentId(config.getActivityId()).setErrorCode(errId)
                .setVideoId(config.getVideoId()).setSessionKey(this.uuid)
                .setVideoLength(config.getDuration()).setRetry(config.getRetry())
                .setType(config.getPlayMode()).setChannel(config.getChannel())
                .setApp(config.getApFlag()).setUrl(config.getUrl()).setUuid(sessionId)
                .setPlayTime(elapsedSinceLast())
                .setVideoId(config.getVideoId()).setLiveId(config.getLiveId())
                .setSessionKey(uuid).setReferrer(config.getReferrer())
                .setBufferTime(config.getBufferStartTime()).setTimeCost(config.getBufferStartTime())
                .setVideoType(config.getDefinition()).setStreamId(config.getStreamId())
                .setZoneId(config.getZoneId()).setCustomerId(config.getCustomerId());

        Map<String, String> paramsMap = param.build();
        // "owner" is added after build() has filtered the columns; ReportFailCallback strips it
        // again before caching.
        if (paramsMap != null && !paramsMap.containsKey("owner")) {
            paramsMap.put("owner", platform);
        }
        BaseRequest request = new BaseRequest.Builder()
                .setParameters(paramsMap)
                .setUrl("http://report.example/cloud_pl/")
                .setDataParser(new ResultParser())
                .setMethod(Request.Method.GET)
                .setCallback(new ReportFailCallback(this, paramsMap)).build();
        VolleyExecutor.getActionInstance(context).submit(request);
    }

    /**
     * 上报缓存的报表,上报成功后删除缓存
     */
    public void flushCachedReports() {
        ConfigDao playCache = ConfigDao.getInstance(context);
        Map<String, String> paramsMap = playCache.getActionTracker();
        if (paramsMap != null && !paramsMap.containsKey("owner")) {
            paramsMap.put("owner", "1");// 1代表移动端
        }
        if (paramsMap != null) {
            BaseRequest request = new BaseRequest.Builder()
                    .setParameters(paramsMap)
                    .setUrl("http://report.example/cloud_pl/")
                    .setDataParser(new ResultParser())
                    .setMethod(Request.Method.GET)
                    .setCallback(
                            new ReportSuccessCallback(this, playCache,
                                    paramsMap)).build();
            VolleyExecutor.getActionInstance(context).submit(request);
        }
    }

    /**
     * 计算当前播放时间与上次播放时间差 ac = time的时候 才有pt, 最大为180
     * 
     * @return 需要计数的播放时长
     */
    private String elapsedSinceLast() {
        // Absolute gap capped at 180: play time 250 against baseline 40 gives 210, which becomes
        // 180; play time 30 against baseline 40 gives 10.
        long diff = Math.abs(config.getPlayTime() - lastTimestamp);
        if (diff > 180L) {
            diff = 180L;
        }
        return String.valueOf(diff);
    }

    /**
     * 当前播放的统计信息
     * 
     * @return statsInfo
     */
    public StatsInfo getConfig() {
        return config;
    }

}
