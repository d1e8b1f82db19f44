/*
 * Holds the settings for one ad request and converts them into an ArkAdReqParam for the ad
 * library. buildRequest reads only arkId, reqMode, streamId and the params map. The many boolean
 * flags and adZone are not used by it, and the zone type it sends is fixed to PREROLL.
 */
package com.lecloud.ad.model;

import android.content.Context;

import com.lecloud.common.base.util.DataUtils;
import com.letv.adlib.sdk.types.ArkAdReqParam;
import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

import java.util.HashMap;
import java.util.Map;

public class AdRequestConfig {
    public String arkId;

    /**
     * 点播(vod),直播(live),循环(loop),点播离线(offline)
     */
    public AdReqMode reqMode = AdReqMode.REQ_Vod;

    public String videoId;

    /**
     * 流ID
     */
    public String streamId;


    public boolean forceRefresh = false;

    public boolean live = false;

    public boolean offline = false;

    public boolean looping = false;

    public boolean muted = false;

    public boolean fullscreen = false;

    public boolean loggable = false;

    public boolean pauseOnAd = false;

    public boolean skippable = false;

    public boolean preloaded = false;

    public boolean cached = false;

    public boolean active = true;

    /**
     * 广告位
     */
    public AdZone adZone = AdZone.PREROLL;

    /**
     * 参数传递，包含视频ID、视频长度、uuid等
     */
    public Map<String, String> params;

    public boolean enabledAds = true;


    /**
     * 请求参数包装
     */
    public ArkAdReqParam buildRequest(Context ctx, IPlayerStatusDelegate callback) {
        // A new parameter object is built on every call, with its own dynamic-params map, so one
        // config can be turned into several requests.
        ArkAdReqParam adReqParam = new ArkAdReqParam();
        adReqParam.arkId = this.arkId;
        adReqParam.iPlayerStatusDelegate = callback;
        adReqParam.adZoneType = ArkAdReqParam.LetvAdZoneType.PREROLL;
        adReqParam.dynamicParams = new HashMap<>();
        // params must be non-null. A key that is absent yields null for its field; for example, a
        // map without "uuid" leaves adReqParam.uuid null.
        String vlen=this.params.get("vlen");
        String vid=this.params.get("vid");
        String uuid=this.params.get("uuid");
        String py=this.params.get("py");
        adReqParam.uuid=uuid;
        adReqParam.vlen=vlen;
        // The Android ID is looked up from the given context and always sent as a dynamic
        // parameter, whatever the mode.
        adReqParam.dynamicParams.put("androidId", DataUtils.getAndroidId(ctx));
        // The mode picks the request type: VOD also sets vid, live sets streamId, and loop and
        // offline carry neither. Any other value, including a null reqMode, fails every comparison
        // and falls back to VOD with vid.
        if(AdReqMode.REQ_Vod==reqMode ){
            adReqParam.adReqType=ArkAdReqParam.AdReqType.REQ_Vod;
            adReqParam.vid=vid;
        }else if(AdReqMode.REQ_Live==reqMode){
            adReqParam.adReqType=ArkAdReqParam.AdReqType.REQ_Live;
            adReqParam.streamId=streamId;
        }else if(AdReqMode.REQ_Loop==reqMode){
            adReqParam.adReqType=ArkAdReqParam.AdReqType.REQ_Loop;
        }else if(AdReqMode.REQ_Offline==reqMode){
            adReqParam.adReqType=ArkAdReqParam.AdReqType.REQ_Offline;
        }else{
            adReqParam.adReqType=ArkAdReqParam.AdReqType.REQ_Vod;
            adReqParam.vid=vid;
        }
        return adReqParam;
    }
}
