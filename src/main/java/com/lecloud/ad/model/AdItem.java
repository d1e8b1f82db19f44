/*
 * A serializable view of one ad element. bind fills it with the element's click-through, duration
 * and media URL, and keeps the element itself.
 */
package com.lecloud.ad.model;

import com.letv.adlib.sdk.types.AdElementMime;

import java.io.Serializable;

public class AdItem implements Serializable {

    public int position = -1;

    /**
     * 当前广告项的时长
     */
    public int duration;

    /**
     * 广告媒体资源的地址
     */
    public String mediaUrl;

    public boolean selected = false;

    private String clickThrough;

    public AdElementMime element;

    public String getClickThrough() {
        return clickThrough;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns this, so an item can be created and filled in one expression, as in new
     * AdItem().bind(e).
     */
    public AdItem bind(AdElementMime e) {
        this.clickThrough = e.getClickThrough();
        this.duration = e.duration;
        this.mediaUrl = e.mediaFileUrl;
        this.element=e;
        return this;
    }

}
