/*
 * Gives Volley's ImageLoader a cache that stores nothing for the multi-live play center, so each
 * image request is fetched from the network again.
 */
package com.lecloud.skin.actionlive;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class NoImageCache implements ImageLoader.ImageCache {
    final MultLivePlayCenter outer;

    NoImageCache(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    /**
     * Nothing is cached, so the loader always fetches and putBitmap discards the result.
     */
    @Override
    public Bitmap getBitmap(String url) {
        // 不做缓存，始终返回 null
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {

    }

}
