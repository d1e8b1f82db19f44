/*
 * Turns the watermark and config JSON into an ActionLiveConfig inside a ResultJson. It returns
 * null without logging on empty input. On any exception it logs a warning with the exception
 * message and returns null. Callers must therefore handle a null result as well as a ResultJson
 * whose data is null.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

/**
 * 活动水印数据转模型
 */
public class ActionLiveConfigParser extends BaseJsonParser<ActionLiveConfig> {
    private Gson gson;

    @Override
    protected ResultJson<ActionLiveConfig> parseModel(String result) {
        ActionLiveConfig actionLiveConfig;
        ResultJson<ActionLiveConfig> json;

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            gson = new Gson();
            actionLiveConfig = gson.fromJson(result, new ActionLiveConfigTypeToken(this).getType());
            json = new ResultJson<ActionLiveConfig>();
            json.setData(actionLiveConfig);
        } catch (Exception e) {
            LeLog.w("ActionConfigParser", "ActionConfigParser:" + e.getMessage());
            return null;
        }

        return json;
    }
}
