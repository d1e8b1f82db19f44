/*
 * Runs one playback session from configuration to a playing stream, in either live mode (liveId
 * non-empty) or on-demand mode. setConfig fixes the mode, and startAuth asks LiveAuth or GpcHelper
 * to fill the rate maps. playVideoByDefinition then picks a rate, and loadPlayUrl sends a dispatch
 * URL to cdeHelper.getUrl. The resolved URL returns through getUrlSuceeful, which normalizes it
 * and builds a BjnStreamingPlayer, unless an ad is pending. Player status reaches videoStatus,
 * goes through the handler and is turned by handleStatus into listener events and statistics
 * reports. Shared state such as definition, currentUrl, streamChanging and lastPlayTime links
 * these steps.
 */
package com.braroto.sdk.play.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.android.volley.TimeoutError;
import com.android.volley.NoConnectionError;
import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.common.base.comm.TaskEngine;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.SPHelper;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.GpcHelper;
import com.letv.player.AbstractMediaPlayer;
import com.letv.player.BaseSurfaceView;
import com.letv.player.PlayerCallback;
import com.braroto.sdk.bi.BiReporter;
import com.braroto.sdk.bi.DeviceInfo;
import com.braroto.sdk.bi.IrTracker;
import com.braroto.sdk.play.b.NodeCallback;
import com.braroto.sdk.play.parser.NodeInfoParser;
import com.braroto.sdk.play.auth.LiveAuth;
import com.braroto.sdk.play.util.BrightnessUtil;
import com.braroto.sdk.play.util.ConfigDao;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.listener.ControlListener;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Registers itself as the cdeHelper callback in registerCde and as the player callback in
 * createOnePlayer, so URL results and player status both arrive in this object.
 */
public class PlayController implements CDEHelper.CallBack, PlayerCallback {
    /**
     * In live mode, true swaps the rtmp scheme for hls, allows a timeshift on the channel and is
     * passed to cdeHelper.getUrl; it is also handed to LiveAuth.requestAuth.
     */
    public boolean mIsHLS = false;
    /**
     * Read only when it is passed to LiveAuth.requestAuth in startAuth.
     */
    public boolean isLetv = false;




    /**
     * The {???} placeholder is replaced with seekTime's text in loadPlayUrl.
     */
    public static final String TIMESHIFT = "&timeshift={???}";


    /**
     * Must be an Activity for init and keepScreenOn, which cast it to get the window.
     */
    final Context context;
    SPHelper preferences;

    CDEHelper cdeHelper;
    BiReporter statManager;
    /**
     * A non-empty value selects live mode in every method that branches on it; an empty or null
     * value selects on-demand mode.
     */
    String liveId;				//流ID
    public String mAcitvityId ;// 活动id
    private String arkId;
    private String videoDuration;

    private String playUrl;				//调度地址
    /**
     * Non-null once a URL has been accepted; the URL callbacks ignore later results unless a rate
     * switch is running.
     */
    String currentUrl;			//CDE返回的播放地址
    private boolean adPending2 = true;

    String customerId;
    public int seekTime = 0;
    /**
     * While true, applyUrl only raises event 10000 and leaves player creation to a later
     * createOnePlayer() call, which uses processedUrl.
     */
    private boolean adPending = true;
    /**
     * These three decoding flags are passed unchanged to the BjnStreamingPlayer constructor, so a
     * change takes effect at the next player creation.
     */
    private boolean mediaCodec = false;
    private boolean mediaCodecAutoRotate = false;
    private boolean mediaOpenslEs = false;

    /**
     * Key into streams (live) or videoMap (on-demand), chosen by chooseDefinition and read by
     * loadPlayUrl and setDefinition.
     */
    String definition;			//当前码率
    private LinkedHashMap<String, String> videoRateMap;
    private LinkedHashMap<String, String> streamRateMap;
    private LinkedHashMap<String, Video> videoMap;
    /**
     * Replaced by a fresh map on each live startAuth and handed to LiveAuth.requestAuth; because
     * it is a LinkedHashMap, its key order is the insertion order chooseDefinition falls back on.
     */
    private LinkedHashMap<String, Stream> streams;

    Config config;
    private ControlListener controlListener;    //控制器和播放器的通信桥梁
    /**
     * Filled only when the context is an Activity; otherwise screenWidth and screenHeight stay 0.
     */
    private final DisplayMetrics metrics;

    /**
     * Set to true by setConfig only when the resolved id differs from the current one; cleared by
     * startAuth.
     */
    private boolean liveIdChanged;				//直播流ID是否有改变
    /**
     * -1 means no value has been set through setScreenBrightness, so the getter reads the system
     * value instead.
     */
    private int screenBrightness = -1;
    private AudioManager audioManager;
    private int screenHeight;
    private int screenWidth;
    int playMode = -1;    //0-点播，1-直播
    IrTracker playStat;				//统计

    /**
     * Written by saveLastPlayTime and getVideoConfig(), then consumed and reset to 0 by
     * restoreLastPosition or by the finish status 18.
     */
    private int lastPlayTime = 0;				//上一次播放的时间点，在不同码流切换时使用
    /**
     * When true, the next status 3 sends the play reports and starts statManager, then clears the
     * flag so this happens once per change.
     */
    private boolean configChanged = false;		//配置是否有改变
    /**
     * Set by changeStream so the URL callbacks accept a new URL even though currentUrl is already
     * set; cleared in restoreLastPosition after the saved position has been sought.
     */
    private boolean streamChanging = false;		//是否在切换码率

    /**
     * Set by seekToPosition and checked at status 17 to report a drag; restorePosition clears it
     * at once, so internal restores are not reported.
     */
    private boolean seeking = false;				//是否在seek
    private boolean initialized = false;			//是否已初始化
    int videoId = -1;
    int playState;				//播放状态 0-BUFF, 1-初始化, 2-SEEK, 4-切换码流
    /**
     * Holds the start time in milliseconds until status 8, after which it holds the elapsed
     * buffering time instead.
     */
    long bufferStartTime;		//BUFF开始时间
    /**
     * Stays null until init, so getVideoConfig(uu, vu) returns null before then.
     */
    private ConfigDao configManager = null;
    public static final int CONNECTION_TIMEOUT = 5000;
    public static final int SO_TIMEOUT = 8000;
    public final int BLOCK_TYPE_NORMAL = 0;
    public final int BLOCK_TYPE_START_PLAY = 1;
    public final int BLOCK_TYPE_DRAG = 2;
    public final int BLOCK_TYPE_CHANGE_CHANNEL = 3;
    public final int BLOCK_TYPE_CHANGE_STREAM = 4;

    public static final int ERROR_CODE_GPC_OTHER_ERROR = 519;

    public static final int ERROR_CODE_PLAYER_NORMAL_ERROR = 530;
    public static final int ERROR_CODE_PLAYER_TIMEOUT = 531;

    public static final int ERROR_CODE_PLAYER_SO = 532;

    public static final int ERROR_CODE_PLAYER_UNKNOWN = 539;


    public static final int ERROR_CODE_CDE_LINKSHELL = 540;
    public static final int ERROR_CODE_CDE_GETURL = 541;
    public static final int ERROR_CODE_CDN_GET_URL = 542;

    /**
     * Created in createOnePlayer and nulled only in destory; the getters return 0 or -1 while it
     * is null.
     */
    AbstractMediaPlayer player;

    private BaseSurfaceView surfaceView;

    /**
     * videoStatus passes each status to this handler instead of handling it inline on the player's
     * callback.
     */
    private final Handler handler = new ControlHandler(this);

    private boolean soundOff = true;


    com.braroto.sdk.play.c.GpcCallback gpcRequester;
    /**
     * The URL after normalizeUrl, kept so createOnePlayer() can build the player later, once the
     * ad step is over.
     */
    private String processedUrl;

    /**
     * Shared by all live dispatches; loadPlayUrl builds a replaced copy for HLS, so the field
     * keeps rtmp.
     */
    private static String streamQuery = "&tag=live&platid=10&splatid=1080&format=1&expect=3&scheme=rtmp&ext=m3u8";

    public PlayController(Context context) {
        this.context = context;
        // Created here so that setDefinition, getRateType and getCurrentStreamId find a non-null
        // map before the first live authorization.
        streams = new LinkedHashMap<String, Stream>();
        metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
    }

    public void playAd(boolean isPlay) {
    }

    /**
     * Must run before startAuth, which uses statManager and playStat created here. The context
     * must be an Activity, because keepScreenOn casts it. Buffer timing starts at the end of this
     * call.
     */
    public void init() {

        this.configManager = ConfigDao.getInstance(this.context);
        registerCde();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        preferences = new SPHelper(context, "player_config");
        statManager = new BiReporter(context, new PlayStatsProvider(this));
        statManager.refreshSessionId();
        playStat = IrTracker.getInstance(context);
        keepScreenOn();
        statManager.report("launch");
        BiReporter.getInstance(context);
        //开始统计BUFF
        bufferStartTime = System.currentTimeMillis();
        //记录环境信息
        new DeviceInfo(context).reportEnv();
        initialized = true;
    }

    public Config getVideoConfig(String uu, String vu){
        if (configManager == null){
            return null;
        }
        return configManager.getVideoConfig(uu , vu);
    }

    /**
     * Needs setConfig and init first, since it reads config and configManager. When both unique
     * ids are present and a stored entry exists, its seek value becomes lastPlayTime; for example,
     * a stored seek of 120 makes getLastPlayTime return 120. Otherwise it returns null and leaves
     * lastPlayTime unchanged.
     */
    public Config getVideoConfig(){
        String uu = config.getUserUnique();
        String vu = config.getVideoUnique();
        if (!TextUtils.isEmpty(uu) && !TextUtils.isEmpty(vu)){
            Config videoConfig = configManager.getVideoConfig(uu, vu);
            if (videoConfig != null){
                lastPlayTime = videoConfig.getSeek();
            }
            return videoConfig;
        }
        return null;
    }

    /**
     * Stores the seek position and externalId for the user and video pair through configManager;
     * this needs init first.
     */
    public void SetVideoConfig(String uu, String vu, int seek, String externalId){
        configManager.saveVideoConfig(uu, vu, seek, externalId);
    }


    public void setSurfaceView(BaseSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }


    public void setSoundOff(boolean isSoundOff) {
        soundOff = isSoundOff;
    }


    public void setActivityId(String id){
        this.mAcitvityId = id;
    }

    private void registerCde() {
        // If no helper is returned, cdeHelper stays null and loadPlayUrl later reports event 97
        // with 10002.
        cdeHelper = LeCloud.getCDEHelper();
        if (cdeHelper != null) {
            cdeHelper.registerCallBack(this);
        }
    }


    public void destory() {
        // The callback is unregistered first, so late URL results do not reach a controller being
        // torn down. stopVideo runs before player is nulled, because it sends the end report only
        // while player is set. Resetting the GpcHelper and LiveAuth retry counts gives the next
        // session fresh retries.
        LeLog.d("PlayController", "destory");
        if (cdeHelper != null) {
            cdeHelper.unregisterCallBack(this);
        }
        stopVideo();
        player = null;
        adPending2 = true;

        BiReporter reporter = BiReporter.getInstance(context);
        if (null != reporter) {
            reporter.release();
        }
        GpcHelper.resetRetryCount();
        LiveAuth.resetRetryCount();
    }

    /**
     * 设置上一次播放时间
     */
    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public SurfaceView getVideoView() {
        // Requires setSurfaceView to have been called.
        return surfaceView.getSurfaceView();
    }

    public String getLiveId() {
        // Returns an empty string instead of null, so callers can compare it without a null check.
        return TextUtils.isEmpty(liveId) ? "" : liveId;
    }

    public void setVideoId(int vid) {
        this.videoId = vid;
    }

    public String getVid() {
        // -1 is the unset marker, and it yields null.
        if (videoId != -1) {
            return String.valueOf(videoId);
        }
        return null;
    }

    public void seCongigChanged(boolean isChanged) {
        this.configChanged = isChanged;
    }

    public void setCustomerId(String id){
        this.customerId = id;
    }

    public String getCustomerId(){
        return this.customerId;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        // A null config is only logged, and the previous config and liveId are kept.
        if (config == null) {
            LeLog.e(LeLogMode.KLogConsoleOnly, "PlayController", "config is null");
            return;
        }
        this.config = config;
        // The live id takes priority and the stream id is the fallback. For example, an empty live
        // id with stream id "b", while liveId is "a", makes liveId "b" and sets liveIdChanged.
        // When both are empty, liveId becomes null and the session is on-demand.
        String newId = config.getLiveId();
        if (TextUtils.isEmpty(newId)) {
            newId = config.getStreamId();
        }
        if (!TextUtils.isEmpty(newId)) {
            if (!newId.equals(liveId)) {
                liveId = newId;
                liveIdChanged = true;
            }
        } else {
            liveId = null;
            liveIdChanged = false;
        }
    }


    public Set<String> getRateType() {
        // Returns a key-set view of the live or on-demand map, in insertion order, or null when
        // that map is absent or empty.
        Set<String> rateType = null;
        if (!TextUtils.isEmpty(liveId)) {
            //直播
            if (streams != null && streams.size() != 0) {
                rateType = streams.keySet();
            }
        } else {
            if (videoMap != null && videoMap.size() != 0) {
                rateType = videoMap.keySet();
            }
        }

        return rateType;
    }

    public long getCurtime() {
        // Returns 0 when no cdeHelper is registered.
        if (null != cdeHelper) {
            return cdeHelper.getCurtime();
        }
        return 0;
    }


    private String chooseDefinition(String pwl, Set<String> definitions) {
        // 首选传入的码率，其次当前码率，否则取第一个
        if (!TextUtils.isEmpty(pwl) && definitions.contains(pwl)) {
            return pwl;
        } else {
            if (!TextUtils.isEmpty(definition) && definitions.contains(definition)) {
                return definition;
            } else {
                return definitions.iterator().next();
            }
        }
    }

    public void playVideoByDefinition(String pwl) {
        LeLog.d("PlayController", "[playVideoByDefinition]");
        // Needs controlListener set, because an empty rate map reports event 97 with 10001 and
        // stops before any URL is requested.
        boolean isLive = !TextUtils.isEmpty(liveId);
        if (!isLive) {
            if (videoMap != null && videoMap.keySet() != null && videoMap.keySet().iterator().hasNext()) {
                definition = chooseDefinition(pwl, videoMap.keySet());
            } else {
                LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "GPC调度成功了，但是没有拿到任何的视频码率,点播");
                controlListener.onEvent(97, 10001);
                return;
            }
        } else {
            if (streams != null && streams.keySet() != null && streams.keySet().iterator().hasNext()) {
                definition = chooseDefinition(pwl, streams.keySet());
            } else {
                LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "GPC调度成功了，但是没有拿到任何的视频码率，直播");
                controlListener.onEvent(97, 10001);
                return;
            }
        }


        // Uses the definition just chosen to look up the URL in the map for the current mode.
        loadPlayUrl();
    }


    public void changeStream(String pwl) {
        // The position is saved before stopPlayer stops the player. streamChanging lets the next
        // URL callback through even though currentUrl still holds the old URL. The restart is
        // posted 800 ms later on a Handler created here, which needs a thread with a Looper.
        playState = 4;
        saveLastPlayTime();
        LeLog.w("PlayController", "[changeStream]切换码流：" + pwl);
        stopPlayer();
        streamChanging = true;
        new Handler().postDelayed(new StreamChangeTask(this, pwl), 800L);
    }


    /**
     * 保存上次播放点，即切换码流的时候
     */
    private void saveLastPlayTime() {
        // On-demand only keeps positions above 5, so a position of 3 leaves the previous
        // lastPlayTime unchanged; live always stores 0, because it cannot seek.
        if (TextUtils.isEmpty(liveId)) {
            //点播情况下
            if (getCurrentPostion() > 5) {
                setLastPlayTime((int) getCurrentPostion());
            }
        } else {
            setLastPlayTime(0);
        }
    }

    /**
     * 恢复上次播放时间点，即切换码流之后
     */
    private void restoreLastPosition() {
        // Returns early for live mode or a saved time below 1, and in those cases streamChanging
        // is left as it is. Otherwise it seeks through restorePosition so the seek is not reported
        // as a drag, and zeroes lastPlayTime so the position is applied only once.
        if (!TextUtils.isEmpty(liveId)) {
            //直播不可以SEEK
            return;
        }
        int curtime = getLastPlayTime();
        if (curtime < 1) {
            //暂时认为播放时间小于1没有必要进行恢复，或者说不合法
            return;
        }
        restorePosition(curtime);
        setLastPlayTime(0);
        if (streamChanging) {
            streamChanging = false;
        }
    }


    public void pauseVideo() {
        LeLog.d("PlayController", "播放器暂停pause");
        if (player != null) {
            // Live playback is force-stopped instead of paused; resumeVideo restarts it with a
            // fresh dispatch. Event 92 is sent even when no player exists.
            boolean isLive = !TextUtils.isEmpty(liveId);

            if (isLive) {
                player.forceStop();
            } else {
                player.playerPause();
            }
        }

        if (controlListener != null)
            controlListener.onEvent(92);

    }

    public void startAuth() {
        // Clearing currentUrl lets the first URL callback of this session be accepted.
        // DataUtils.destroy runs before the new request is sent.
        currentUrl = null;
        DataUtils.destroy();
        liveIdChanged = false;
        if (!initialized) {
            statManager.refreshSessionId();
            initialized = false;
        }
        if (!TextUtils.isEmpty(liveId)) {
            //播放直播
            playStat.setLabel(liveId);
            playStat.createTracker();
            // New maps on each call keep rates from a previous stream out of the rate choice; the
            // same instances are passed to the requesters to fill.
            streams = new LinkedHashMap<String, Stream>();
            streamRateMap = new LinkedHashMap<String, String>();
            LiveAuth.requestAuth(context, this, config.getLiveId(), config.getStreamId(), mIsHLS, controlListener, statManager, streams, streamRateMap, isLetv);
            playMode = 1;
        } else {
            //点播
            playStat.setLabel(config.getVideoUnique());
            playStat.createTracker();

            videoMap = new LinkedHashMap<String, Video>();
            videoRateMap = new LinkedHashMap<String, String>();
            gpcRequester = new com.braroto.sdk.play.c.GpcCallback(context, this, statManager, controlListener, videoMap, videoRateMap, new GpcCallback(this));
            // The retry count is reset before each new on-demand request.
            GpcHelper.resetRetryCount();
            GpcHelper.gpcRequest(context, config.getUserKey(), config.getUserUnique(), config.getVideoUnique(), config.getPayerName(), config.getCheckCode(), "&playid=0", gpcRequester, 0);
            playMode = 0;
        }
        // playMode is set by the branches above (1 live, 0 on-demand), and playState is set to 1
        // for every new authorization.
        playState = 1;
    }

    public void buildLog(String log) {
        LogUtils.buildLog(log, context);
    }

    /**
     * 鉴权出错,直播和点播调用这个方法
     */
    public void requestError(VolleyError error, boolean isPriority) {
        // Event 90 goes out first, then a code chosen by error type and priority: a timeout gives
        // 53, or 153 when not priority; every other error, NoConnectionError included, gives 51,
        // or 150 when not priority. The statistics report uses 53 or 51.
        if (controlListener != null)
            controlListener.onEvent(90, -1);

        if (error instanceof TimeoutError) {
            statManager.sendReport("init", "53");
            if (isPriority) {
                controlListener.onEvent(97, 53);
            } else {
                controlListener.onEvent(97, 153);
            }
        } else if (error instanceof NoConnectionError) {
            statManager.sendReport("init", "51");
            if (isPriority) {
                controlListener.onEvent(97, 51);
            } else {
                controlListener.onEvent(97, 150);
            }
        } else {
            statManager.sendReport("init", "51");
            if (isPriority) {
                controlListener.onEvent(97, 51);
            } else {
                controlListener.onEvent(97, 150);
            }
        }
    }

    private void loadPlayUrl() {
        // Works asynchronously: it only builds the dispatch URL and calls cdeHelper.getUrl, and
        // the result arrives in getUrlSuceeful or getUrlFailed.
        boolean isLive = !TextUtils.isEmpty(liveId);
        LeLog.d("PlayController", "loadFromUtp.....");
        if (cdeHelper == null) {
            LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "mCdeHelper 没有初始化");
            controlListener.onEvent(97, 10002);
            return;
        }
        String lastUrl = null;
        Video video = null;

        if (isLive) {
            Stream stream = streams.get(definition);
            if (stream != null) {
                lastUrl = stream.getStreamUrl();
            }
        } else {
            video = videoMap.get(definition);
            if (video != null) {
                lastUrl = video.getMain_url();
            }
        }

        // A rate with no stored URL raises event 913 and report 502, and no dispatch is sent.
        if (TextUtils.isEmpty(lastUrl)) {
            if (controlListener != null)
                controlListener.onEvent(913, -1);
            statManager.sendReport("init", "502");
            LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "PlayController 从MAP中检索不到需要的码率播放地址");
            return;
        }
        if (!isLive) {
            // The on-demand channel value carries a bcloud_ prefix, unlike the live one.
            String ch = "&ch=bcloud_" + statManager.getConfig().getChannel();
            byte[] decodeUrlData = Base64.decode(lastUrl, Base64.DEFAULT);
            // A decoded result of length 0 reports event 97 with 10003 and stops.
            if (decodeUrlData == null || decodeUrlData.length <= 0) {
                LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "点播拿到的URL地址不可以通过base64解码：" + lastUrl);
                controlListener.onEvent(97, 10003);
                return;
            }
            String urlDecode = new String(decodeUrlData, Charset.forName("UTF-8"));
            playUrl = urlDecode + "&format=2&expect=3";
            buildLog("调度地址:" + playUrl);
            String isStore = getStoreFlag(video);
            // A new node parser and node callback are set on the shared helper before each getUrl
            // call, in both modes.
            cdeHelper.setNodeParser(new NodeInfoParser());
            cdeHelper.setNodeCallBack(new NodeCallback(context, cdeHelper));
            // For on-demand, the second argument is fixed to true, and the store flag and video
            // unique id are passed.
            cdeHelper.getUrl(playUrl, true, isLive, isStore, config.getVideoUnique(), ch);
        } else {
            String ch = "&ch=" + statManager.getConfig().getChannel();
            // The HLS scheme is for this play only: the shared query keeps rtmp for the next one.
            playUrl = lastUrl + (mIsHLS ? streamQuery.replace("rtmp" , "hls") : streamQuery);

            // Timeshift applies only to HLS with a negative seekTime, and it is added to the
            // channel string, not to playUrl. For example, seekTime -30 appends "&timeshift=-30"
            // to ch.
            if (mIsHLS && seekTime < 0) {
                try {
                    ch += TIMESHIFT.replace("{???}" , String.valueOf(seekTime));
                } catch (Exception e) {
                    LeLog.e(LeLogMode.KLogConsoleFile, "PlayController","好奇怪的现象，这里为啥会有null异常呢？seekTime =" + seekTime, e);
                }
            }
            buildLog("调度地址:" + playUrl);
            cdeHelper.setNodeParser(new NodeInfoParser());
            cdeHelper.setNodeCallBack(new NodeCallback(context, cdeHelper));
            // For live, no store flag is passed and the live id replaces the video id.
            cdeHelper.getUrl(playUrl, mIsHLS, isLive, "", config.getLiveId(), ch);
        }
    }

    private String getStoreFlag(Video video) {
        // Returns "0" only when the video's store path contains "_s."; a null video or any other
        // path gives "1". For example, "a_s.mp4" gives "0".
        String isStore = "1";
        if (video != null) {
            String storePath = video.getStorePath();
            if (!TextUtils.isEmpty(storePath) && storePath.indexOf("_s.") != -1) {
                isStore = "0";
            }
        }
        return isStore;
    }

    // 把path参数移到查询串的第一位
    private String normalizeUrl(String url) {
        // Splits the URL once at "?" and swaps any path= parameter into slot 0. For example,
        // "h?a=1&path=x&b=2" becomes "h?path=x&a=1&b=2". The URL is returned unchanged when there
        // is no path= parameter, or when it has no "?", since first[1] then throws and the
        // exception is caught.
        String[] first = null;
        String[] second = null;
        boolean swapped = false;
        StringBuilder builder = new StringBuilder();
        try {
            first = url.split("\\?");
            if (first[1] != null) {
                second = first[1].split("&");
            }
            for (int i = 0; i < second.length; i++) {
                if (second[i].startsWith("path=")) {
                    String tmp = second[i];
                    second[i] = second[0];
                    second[0] = tmp;
                    swapped = true;
                }
            }
            if (swapped) {
                for (int i = 0; i < second.length; i++) {
                    if (i != 0) {
                        builder.append("&");
                    }
                    builder.append(second[i]);
                }
                return first[0] + "?" + builder.toString();
            } else {
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private void applyUrl(String url) {
        // The normalized URL is kept in processedUrl so createOnePlayer() can use it after the ad
        // step.
        processedUrl = normalizeUrl(url);
        if (adPending) {
            controlListener.onEvent(10000);
        } else {
            createPlayer(processedUrl);
        }
    }


    public void createOnePlayer() {
        // Builds the player from the last normalized URL; with no URL resolved yet, processedUrl
        // is null.
        createPlayer(processedUrl);
    }

    public void enableVideo(boolean isOpen) {
        player.enableVideoChannel(isOpen);
    }

    public void enableAudio(boolean isOpen) {
        player.enableAudioChannel(isOpen);
    }

    private void createPlayer(String url) {
        // Always passes islive false, so the first branch in createOnePlayer is taken only for
        // on-demand DRM.
        createOnePlayer(url, false);
    }


    public void createOnePlayer(String url, boolean islive) {

        LeLog.d("PlayController", "给播放器的url地址长度是:" + url.length());

        // URLs over 1024 characters are only logged; they are still passed to the player in full.
        if (url.length() > 1024) {
            LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "给播放器的地址超过1024字节:" + url.length());
            LeLog.w("PlayController", url);
        }
        LeLog.w("PlayController", "是不是开启硬解了:mediaCodec = " + mediaCodec + ";mediaCodecAutoRotate = " + mediaCodecAutoRotate + ";音频是不是硬解:mediaOpenslEs = " + mediaOpenslEs);

        // These fixed values are passed unchanged to the player constructor in both branches
        // below.
        String timeshift = "";
        int videoChannel = 1;
        int mAudioChannel = 2;
        int mSampleRateInHz = 48000;
        int mVideoFrameRate = 10;
        // Both branches build the same player; only this one force-stops a previous player first,
        // and it runs for on-demand playback with DRM or when islive is true.
        if ((TextUtils.isEmpty(liveId) && CDEHelper.hasDrm) || islive) {
            if (player != null) {
                LeLog.w("PlayController", "[createOnePlayer] player is not null,close!");
                player.forceStop();
            }
            player= new BjnStreamingPlayer(url, videoChannel, mAudioChannel, mSampleRateInHz, mVideoFrameRate,
                    0, 0, timeshift,timeshift,mediaCodec,mediaOpenslEs,mediaCodecAutoRotate );
        } else {
            player= new BjnStreamingPlayer(url, videoChannel, mAudioChannel, mSampleRateInHz, mVideoFrameRate,
                    0, 0, timeshift,timeshift,mediaCodec,mediaOpenslEs,mediaCodecAutoRotate );
        }

        LeLog.d("PlayController", "[createOnePlayer] 重新创建IJK播放器");
        player.setStreamingPlayerCallBack(this);

        buildLog("调用播放器的play方法:" + url);

        player.enableVideoChannel(true);
        // Requires setSurfaceView first; the surface size is used only when fixWidth or fixHeight
        // is 0.
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();

        player.attachSurfaceView(surfaceView);


        if (surfaceView.fixWidth != 0 && surfaceView.fixHeight != 0) {
            player.setViewSize(surfaceView.fixWidth, surfaceView.fixHeight);
        } else {
            player.setViewSize(width, height);
        }

        // Starting the player is deferred 300 ms on the surface view through PlayerStartTask.
        surfaceView.getSurfaceView().postDelayed(new PlayerStartTask(this), 300L);
    }

    public void setSoundOff() {
        // A BjnStreamingPlayer is muted by setting volume 0 on both channels; other player types
        // have their audio channel disabled. A player must exist.
        if (player instanceof BjnStreamingPlayer) {
            ((BjnStreamingPlayer) player).setVolume(0,0);
        }else {
            player.enableAudioChannel(false);
        }
    }




    public void stopVideo() {
        // The GpcHelper flag is set even when no player exists; the end reports are sent only when
        // a player exists.
        GpcHelper.firstTime = true;
        stopPlayer();
        if (player == null) {
            return;
        }
        playStat.sendEvent("end", player.playerGetTotalDuration(), getCurrentPostion());
        statManager.report("end");
        statManager.stop();
    }

    private void stopPlayer() {
        LeLog.d("PlayController", "停止播放器stopVideoWithoutTrack");
        if (player == null) {
            return;
        }
        // The player is stopped but not nulled, so position getters still query it. Cleanup goes
        // to TaskEngine, and both Volley executors are shut down before event 94 is sent.
        player.forceStop();
        cleanupPlayerTasks();
        VolleyExecutor.getPlayerRequestInstance(context).shutdown();
        VolleyExecutor.getOtherInstance(context).shutdown();
        if (controlListener != null) {
            controlListener.onEvent(94);
        }
    }

    private void cleanupPlayerTasks(){
        TaskEngine.getInstance().submit(new CleanupTask(this));

    }

    public void resumeVideo() {
        LeLog.d("PlayController", "播放器恢复播放resumeVideo");
        if (player == null) {
            LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "调用播放器恢复播放的方法，但是 player is null");
            return;
        }

        // Live mode re-dispatches the current rate with currentUrl cleared, so the new URL is
        // accepted and a new player is built; this path also returns early when player is null.
        if (!TextUtils.isEmpty(liveId)) {
            currentUrl = null;
            playVideoByDefinition(definition);
        } else {
            player.playerResume();
        }
        if (controlListener != null)
            controlListener.onEvent(93);
    }

    /**
     * 播放中屏幕常亮
     */
    public void keepScreenOn() {

        // 防止锁屏，关屏幕
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }


    public long getTotalDuration() {
        if (player == null) {
            LeLog.d("PlayController", "不要在没有正常播放的时候获取视频总时长 player is null");
            return 0;
        }
        return player.playerGetTotalDuration();
    }


    public long getCurrentPostion() {
        if (player == null) {
            LeLog.d("PlayController", "不要在没有正常播放的时候获取视频当前时间 : player is null");
            return 0;
        }
        // Casts the player's position to long; it returns 0 when there is no player.
        return (long) player.playerGetCurrentPosition();
    }

    public int getBufferPercentage() {
        if (player == null) {
            LeLog.d("PlayController", "不要在没有正常播放的时候获取缓冲百分比 : player is null");
            return 0;
        }
        return player.GetBufferedPercent();
    }

    public void seekToPosition(int position) {
        if (player == null) {
            LeLog.d("PlayController", "不要在没有正常播放的时候进行seek操作 player is null");
            return;
        }
        // seeking and playState are changed only when a player exists.
        player.playerSeekToPosition(position);
        seeking = true;
        playState = 2;
    }

    private void restorePosition(int position) {
        seekToPosition(position);
        // Clearing seeking right after the seek keeps the following status 17 from reporting a
        // drag.
        seeking = false;
    }


    public void setDefinition(String definition) {
        // Accepts a rate only if it is a key in streams; re-selecting the current rate is ignored,
        // and any other valid rate goes through changeStream.
        if (streams == null || TextUtils.isEmpty(definition) || !streams.containsKey(definition)) {
            LeLog.d("PlayController", "设置的码率不存在");
            return;
        }
        if (definition.equals(this.definition)) {
            LeLog.d("PlayController", "已经是当前码率了");
            return;
        }
        changeStream(definition);
    }

    public String getDefinition() {
        return definition;
    }

    public String getCurrentStreamId() {
        // Returns the rate type of the current stream, or an empty string when no matching stream
        // is stored.
        if (streams == null || streams.size() == 0 || TextUtils.isEmpty(definition) || !streams.containsKey(definition)) {
            return "";
        }
        Stream stream = streams.get(definition);
        if (stream == null) {
            return "";
        }
        String streamId = stream.getRateType();
        return streamId;
    }

    /**
     * 设置亮度
     */
    public void setScreenBrightness(Activity activity, int brightness) {
        // The value is cached, so getScreenBrightness returns it without asking BrightnessUtil.
        screenBrightness = brightness;
        BrightnessUtil.setScreenBrightness(activity, brightness);
    }

    public int getScreenBrightness(Activity activity) {
        if (screenBrightness != -1) {
            return screenBrightness;
        }
        return BrightnessUtil.getScreenBrightness(activity);
    }


    public void setVolume(int volume) {
        if (audioManager == null) {
            return;
        }

        // Maps 0 to 100 onto the device scale using integer division; for example, with a maximum
        // of 15, 50 becomes 750 / 100 = 7. Values outside 0 to 100 are ignored, and flag 0 sets
        // the volume without extra UI.
        if (volume >= 0 && volume <= 100) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = volume * maxVolume / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);
        }
    }


    public int getVolume() {
        if (audioManager == null) {
            return 0;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // This is the reverse mapping, rounded down: 7 of 15 gives 700 / 15 = 46, so a 50 set
        // through setVolume reads back as 46.
        return current * 100 / maxVolume;
    }


    public void getVideoSetting() {

    }


    public float getVideoWidth() {
        if (player == null) {
            LeLog.d("PlayController", "底层播放器还没有创建出来: player is null");
            return -1;
        }
        // Returns -1 both when there is no player and when the player reports a negative width.
        if (player.GetActualVideoWidth() < 0) {
            LeLog.d("PlayController", "播放器还没有初始化完成GGStreamPlayer : GGStreamPlayer is null");
            return -1;
        }
        return player.GetActualVideoWidth();
    }


    public float getVideoHeight() {

        if (player == null) {
            LeLog.d("PlayController", "底层播放器还没有创建出来: player is null");
            return -1;
        }
        // Same rules as getVideoWidth: -1 for no player or a negative height.
        if (player.GetActualVideoHeight() < 0) {
            LeLog.d("PlayController", "播放器还没有初始化完成GGStreamPlayer : GGStreamPlayer is null");
            return -1;
        }
        return player.GetActualVideoHeight();
    }

    /**
     * 播放器监听的回调方法
     */
    @Override
    public void videoStatus(int type, int cur, int total) {

        // Packs type, cur and total into a three-element array with what 1; handleStatus reads
        // only the first element.
        Message msg = Message.obtain();
        msg.what = 1;


        int[] progress = {type, cur, total};
        msg.obj = progress;
        handler.sendMessage(msg);
    }


    private boolean isStatusArray(Object obj) {
        // Only an int array of exactly three elements counts as a status message.
        if (obj instanceof int[]) {
            int[] progress = (int[]) obj;
            if (progress.length == 3) {
                return true;
            }
        }
        return false;
    }

    void handleStatus(Object obj) {
        if (!isStatusArray(obj)) {
            return;
        }
        int[] progress = (int[]) obj;
        int status = progress[0];
        buildLog("播放器回调：status：" + status);
        LeLog.d("PlayController", "当前播放器状态status:" + status);
        if (controlListener == null) {
            LeLog.w("PlayController", "播放器注册的监听器为空listener is null, return!");
            return;
        }
        // Statuses -1 and 9 both send event 97 with 200 and differ only in the report code;
        // unknown statuses are ignored.
        if (status == -1) {
            controlListener.onEvent(97, 200);
            statManager.sendReport("play", "530");
        } else if (status == 9) {
            controlListener.onEvent(97, 200);
            statManager.sendReport("play", "539");
        } else if (status == 2) {
            controlListener.onEvent(910);
        } else if (status == 3) {
            controlListener.onEvent(911);
            // On status 3, the play reports run only once per configuration change; the saved
            // position is then restored if a rate switch is running.
            if (configChanged) {
                statManager.report("play");
                playStat.sendEvent("play", player.playerGetTotalDuration(), getCurrentPostion());
                statManager.start();
                configChanged = false;
            }
            controlListener.onEvent(91);

            if (streamChanging) {
                restoreLastPosition();
            }
            keepScreenOn();
            statManager.report("block");
        } else if (status == 8) {
            playState = 0;
            // Turns the start time into a duration; for example, a start at 1000 and status 8 at
            // 3500 leave 2500.
            bufferStartTime = System.currentTimeMillis() - bufferStartTime;
        } else if (status == 5) {

        } else if (status == 14) {
            controlListener.onEvent(95);
        } else if (status == 17) {
            controlListener.onEvent(917);
            if (seeking) {
                statManager.report("drag");
            }
        } else if (status == 18) {

            // Clearing the saved position on status 18 keeps a later rate switch or restore from
            // seeking into the finished video.
            setLastPlayTime(0);
            statManager.report("finish");
            statManager.stop();
            controlListener.onEvent(96);
        } else if (status == 19) {
            if (controlListener != null) {
                controlListener.onEvent(9998);
            }
        } else if (status == 10) {
            if (controlListener != null) {
                controlListener.onEvent(110);
            }
        }
    }


    public HashMap<String, String> getVideoRateMap() {
        // Returns the same map instance the on-demand requester fills, or null before the first
        // on-demand startAuth.
        return videoRateMap;
    }


    public LinkedHashMap<String, String> getStreamRateMap() {
        return streamRateMap;
    }

    @Override
    public void onCDEInitSuceeful() {
        buildLog("cde 初始化成功");
        controlListener.onEvent(912, 0);
    }

    @Override
    public void onCDEInitFailed(int errorCode) {
        // Only -1 is forwarded with event 912; errorCode is not passed on.
        controlListener.onEvent(912, -1);
    }

    @Override
    public void getUrlSuceeful(String url) {
        // Once a URL has been accepted, repeated results are dropped unless a rate switch is
        // running. An empty URL is only logged, and no listener event is sent.
        if (currentUrl != null && !streamChanging) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LeLog.e(LeLogMode.KLogConsoleFile, "PlayController", "这里CDE geturlSuceeful()方法拿到的url为什么为NULL 呢？");
        } else {

            currentUrl = url;
            applyUrl(url);
            statManager.report("gslb");
        }
    }

    @Override
    public void getUrlFailed(int errorCode) {
        // Uses the same guard as getUrlSuceeful, then forwards the helper's error code with event
        // 97.
        if (currentUrl != null && !streamChanging) {
            return;
        }
        statManager.sendReport("gslb",  "-1");
        controlListener.onEvent(97, errorCode);
    }

    public String getArkId() {
        return arkId;
    }

    public void setArkId(String arkId) {
        this.arkId = arkId;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setMediaCodec(boolean isOpen){
        // Read at the next createOnePlayer call; a player that is already running is not changed.
        this.mediaCodec = isOpen;
    }

    public void setMediaCodecAutoRotate(boolean isOpen) {
        this.mediaCodecAutoRotate = isOpen;
    }

    public void setMediaOpenslEs(boolean isOpen) {
        this.mediaOpenslEs = isOpen;
    }
}
