package com.lecloud.ad;

import com.google.gson.Gson;

public class AdJsonParser {
    public static String TAG = "ADParser";

    protected AdResponse parse(String url) {

        // The argument is the JSON text that is turned into an AdResponse.
        AdResponse resp =new Gson().fromJson(url, new ResultTypeToken(this).getType());
        return resp;

    }


}
