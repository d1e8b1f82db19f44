/*
 * JSON parser tied to the play center whose parseModel returns null for every input string, so it
 * never yields a LiveInfo result.
 */
package com.lecloud.skin.actionlive;

import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.skin.actionlive.model.LiveInfo;

class LiveInfoParser extends BaseJsonParser<LiveInfo> {
    final MultLivePlayCenter outer;

    LiveInfoParser(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    @Override
    protected ResultJson<LiveInfo> parseModel(String json) {

        return null;
    }
}
