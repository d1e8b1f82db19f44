/*
 * Turns the report service's body text into a ResultJson. The data is a JSONObject, or the raw
 * string when the text is not a JSON object, or null when the text is empty.
 */
package com.braroto.sdk.bi;

import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report service's answer. An answer that reached here (status 200) counts as received; its
 * body, when JSON, is kept as the data.
 */
class ResultParser extends BaseJsonParser<Object> {
    @Override
    protected ResultJson<Object> parseModel(String json) {
        ResultJson<Object> result = new ResultJson<>();
        try {
            // Example: "{}" gives an empty JSONObject, while "ok" or "[1]" fails to parse and is
            // stored as the string. JSON errors never escape, so BaseJsonParser has none to wrap
            // from here.
            result.setData(json == null || json.isEmpty() ? null : new JSONObject(json));
        } catch (JSONException e) {
            result.setData(json);
        }
        return result;
    }
}
