/*
 * Implements RetryCallback by sending the GPC request again from the controller's current config
 * and gpcRequester, passing the retry count through.
 */
package com.braroto.sdk.play.control;

import com.braroto.sdk.play.c.RetryCallback;
import com.braroto.sdk.play.entity.Config;
import com.lecloud.common.gpc.GpcHelper;

/** Repeats the controller's GPC request when the answer asks for it (time out of step, 10071). */
class GpcCallback implements RetryCallback {
    private final PlayController controller;

    GpcCallback(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void retry(int count) {
        // The config is read at retry time, so a config replaced since the first request is the
        // one sent again; the playid parameter is always 0.
        Config config = controller.config;
        GpcHelper.gpcRequest(controller.context, config.getUserKey(), config.getUserUnique(),
                config.getVideoUnique(), config.getPayerName(), config.getCheckCode(), "&playid=0",
                controller.gpcRequester, count);
    }
}
