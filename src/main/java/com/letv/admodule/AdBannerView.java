/*
 * A banner ad view built on AdView that prepares its video surface, checks the ad config it is
 * given and asks the ad SDK for an ad. The flow starts in onAdInfo. It clears the surface through
 * bindListeners, then rejects a missing config or a missing or "0" arkId, and otherwise requests
 * the ad with a fresh AdPlayerStatusAdapter and an AdRequestCallback. The static adEnabled switch
 * gates both SDK setup in initViews and the request itself. adVisible, set by applyVisibility,
 * decides whether overlays show and whether openAdLink opens the click url.
 */
package com.letv.admodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lecloud.ad.AdRequester;
import com.lecloud.ad.model.AdRequestConfig;
import com.lecloud.common.base.util.DataUtils;
import com.letv.adlib.model.services.CommonAdDataService;

public class AdBannerView extends AdView {
    /**
     * Global switch read by initViews and onAdInfo: only the value 1 lets the SDK be initialized
     * and an ad be requested; any other value skips both, though onAdInfo still resets the surface
     * and checks the config.
     */
    public static int adEnabled = 1;
    private Context hostContext;
    boolean active;
    private String clickUrl;
    /**
     * Starts true and is changed only by applyVisibility; while it is false openAdLink ignores
     * clicks.
     */
    protected boolean adVisible;

    public AdBannerView(Context context, boolean visible) {
        super(context);
        this.active = true;
        this.adVisible = true;
        this.hostContext = context;
        // applyVisibility dereferences floatingBottom, backIcon and timerView, so super(context)
        // must already have created them.
        applyVisibility(visible);
    }

    /** Inflated from a layout (the demo's activity_main): overlays shown. */
    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.active = true;
        this.adVisible = true;
        this.hostContext = context;
    }

    /**
     * Stores the flag first, then hides (GONE) or shows all three overlays together, so they never
     * end up in mixed states.
     */
    private void applyVisibility(boolean visible) {
        this.adVisible = visible;
        if (!visible) {
            this.floatingBottom.setVisibility(GONE);
            this.backIcon.setVisibility(GONE);
            this.timerView.setVisibility(GONE);
            return;
        }
        this.floatingBottom.setVisibility(VISIBLE);
        this.backIcon.setVisibility(VISIBLE);
        this.timerView.setVisibility(VISIBLE);
    }

    /**
     * Static SDK setup using a device id from DataUtils; it has no effect unless adEnabled is 1.
     */
    public static void initViews(Context context) {
        if (adEnabled == 1) {
            new CommonAdDataService();
            CommonAdDataService.initAd(context, false, true, 2, DataUtils.generateDeviceId(context), "3", "32", "322", "3.0", "");
        }
    }

    @Override
    public void onAdInfo(AdRequestConfig config) {
        if (this.videoView != null) {
            bindListeners();
            this.videoView.setSeekTime(0);
        }
        // A null config, an empty arkId or an arkId of "0" counts as no ad: the callback gets
        // event 4 and no request is made.
        if (config == null || TextUtils.isEmpty(config.arkId) || "0".equals(config.arkId)) {
            this.callback.onAdEvent(4);
            return;
        }
        // A new adapter is made for each request and passed into request building, so the SDK can
        // read the ad time back from this view.
        this.playerStatusDelegate = new AdPlayerStatusAdapter(this);
        if (adEnabled == 1) {
            new AdRequester().requestAd(this.hostContext, config.buildRequest(this.hostContext, this.playerStatusDelegate), new AdRequestCallback(this));
        }
    }

    /**
     * Resets the seek time, then makes the surface transparent by switching its pixel format and
     * posting one transparent frame.
     */
    public void bindListeners() {
        if (this.videoView != null) {
            this.videoView.setSeekTime(0);
        }
        if (this.videoView != null && this.videoView.surfaceView != null) {
            this.videoView.surfaceView.refreshDrawableState();
            this.videoView.surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            try {
                Canvas canvas = this.videoView.surfaceView.getHolder().lockCanvas();
                // lockCanvas can return null when the surface is not ready yet, in which case no
                // frame is drawn.
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT);
                    this.videoView.surfaceView.getHolder().unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The skin turns the screen (state 1 portrait, 2 landscape): the full/half buttons follow, the
     * full-screen one showing in portrait. Other states change nothing.
     */
    public void onChangeOrientation(int state) {
        if (state == 1 || state == 2) {
            this.pipFullButton.setVisibility(state == 1 ? VISIBLE : GONE);
            this.fullHalfButton.setVisibility(state == 2 ? VISIBLE : GONE);
        }
    }

    @Override
    public void openAdLink() {
        // The superclass click handling runs first; the VIEW intent only follows when clickUrl is
        // set and not empty.
        if (this.adVisible) {
            super.openAdLink();
            if (this.clickUrl != null && !this.clickUrl.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.clickUrl));
                this.hostContext.startActivity(intent);
            }
        }
    }
}
