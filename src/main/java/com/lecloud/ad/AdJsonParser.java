/*
 * Turns JSON text into an AdResponse through Gson, using the type supplied by ResultTypeToken.
 */
package com.lecloud.ad;

import com.google.gson.Gson;

public class AdJsonParser {
    public static String TAG = "ADParser";

    protected AdResponse parse(String json) {

        return new Gson().fromJson(json, new ResultTypeToken(this).getType());

    }


}
