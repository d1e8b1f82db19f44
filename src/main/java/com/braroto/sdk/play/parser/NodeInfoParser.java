/*
 * Turns a JSON response into a NodeInfoList with Gson and wraps it in a ResultJson for the
 * BaseJsonParser pipeline.
 */
package com.braroto.sdk.play.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.play.entity.NodeInfoList;

public class NodeInfoParser extends BaseJsonParser<NodeInfoList> {
    public static String TAG = "NodeParser";

    @Override
    protected ResultJson<NodeInfoList> parseModel(String json) {
        NodeInfoList nodeInfoList = null;
        Gson gson = new Gson();
        // There is no try/catch here, so a Gson exception on malformed input propagates out of
        // parseModel instead of becoming null.
        nodeInfoList = gson.fromJson(json, new TypeToken<NodeInfoList>() {
        }.getType());

        ResultJson<NodeInfoList> result = new ResultJson<>();
        result.setData(nodeInfoList);

        return result;
    }
}
