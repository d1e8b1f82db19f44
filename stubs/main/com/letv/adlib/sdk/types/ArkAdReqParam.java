package com.letv.adlib.sdk.types;

import com.letv.adlib.sdk.utils.IPlayerStatusDelegate;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's (com.letv.adlib) request parameters, with the fields the player code
 * sets. {@code CommonAdDataService} answers by {@link #arkId}.
 */
public class ArkAdReqParam {
    public enum LetvAdZoneType { PREROLL }

    public enum AdReqType { REQ_Vod, REQ_Live, REQ_Loop, REQ_Offline }

    public String arkId;
    public IPlayerStatusDelegate iPlayerStatusDelegate;
    public LetvAdZoneType adZoneType;
    public AdReqType adReqType;
    public HashMap<String, String> dynamicParams;
    public String uuid;
    public String vlen;
    public String vid;
    public String streamId;
}
