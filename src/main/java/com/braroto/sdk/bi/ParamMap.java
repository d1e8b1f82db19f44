/*
 * HashMap that skips null, empty and "-" values, sending every put through putIfPresent.
 */
package com.braroto.sdk.bi;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 防止传入空字符,进没用的参数
 * 
 */
public class ParamMap extends HashMap {
    public String putIfPresent(String key, String value) {
        String result;
        // A skipped value leaves any existing entry unchanged and returns "" instead of a previous
        // value.
        if (TextUtils.isEmpty(value) || "-".equals(value)) {
            result = "";
        } else {
            result = (String) super.put(key, value);
        }
        return result;
    }

    /**
     * 防止传入空
     * 
     * @see com.braroto.sdk.bi.ParamMap#putIfPresent(String, String)
     */
    @Override
    public Object put(Object key, Object value) {
        return putIfPresent((String) key, (String) value);
    }
}
