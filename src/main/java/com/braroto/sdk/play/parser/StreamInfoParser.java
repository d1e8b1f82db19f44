/*
 * Parses stream info JSON into a StreamInfoArray wrapped in a ResultJson. The text first goes
 * through decodeValue, which swaps in the Base64-decoded contents of a top-level "value" field
 * when there is one. Gson then maps the result. Empty input and any decode or parse failure are
 * logged and return null.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.play.entity.StreamInfoArray;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamInfoParser extends BaseJsonParser<StreamInfoArray> {
    private Gson gson;

    @Override
    protected ResultJson<StreamInfoArray> parseModel(String json) {
        StreamInfoArray streamInfoArray = null;

        if (TextUtils.isEmpty(json)) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "StreamParser", "StreamParser 数据解析失败json is null");
            return null;
        }

        try {
            gson = new Gson();
            // Runs before Gson so that the wrapped payload, not its envelope, is the text mapped
            // to StreamInfoArray.
            json = decodeValue(json);
            streamInfoArray = gson.fromJson(json, new TypeToken<StreamInfoArray>() {
            }.getType());
            ResultJson<StreamInfoArray> result = new ResultJson<>();
            result.setData(streamInfoArray);
            return result;
        } catch (Exception e) {
            LeLog.e(LeLog.LeLogMode.KLogConsoleFile, "StreamParser", "StreamParser 数据解析失败:无法解析", e);
            return null;
        }
    }

    // 带 value 字段时,其内容为 Base64 编码的原始数据
    private String decodeValue(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String value = jsonObject.getString("value");
            if (value == null) {
                return json;
            } else {
                return new String(Base64.decode(value, Base64.DEFAULT));
            }
        } catch (JSONException e) {
            LeLog.d("StreamParser", "不需要解密");
            return json;
        }
    }
}
