package com.letv.adlib.sdk.types;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's (com.letv.adlib) ad element: one ad with its media, its length in
 * seconds, its click-through link and how that link opens (2 in the app's web page, else a VIEW
 * intent). Filled by {@code CommonAdDataService} from stubs/data/ads.json.
 */
public class AdElementMime implements Serializable {
    public String mediaFileUrl;
    public int duration;
    public int clickShowType;
    private String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }
}
