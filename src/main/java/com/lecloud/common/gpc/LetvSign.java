/*
 * Computes the MD5 request signature and holds the server time used by retried requests.
 */
package com.lecloud.common.gpc;

import com.lecloud.common.base.util.DataUtils;

import java.util.Map;
import java.util.TreeMap;

/** Signs GPC requests with the user's key. */
public class LetvSign {

    /** The server's time (seconds) from its last 10071 answer; a retried request signs with it. */
    public static String mServerTimestemp;

    /**
     * MD5 (lower-case hex) of the parameters sorted by name as "k1=v1&k2=v2" followed directly by
     * the key. Null values count as "".
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by name whatever the caller's map type, e.g. {vu=v1,
        // cf=android} with key K hashes "cf=android&vu=v1K".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // A null key signs as if it were empty.
        sb.append(key == null ? "" : key);
        return DataUtils.md5(sb.toString());
    }
}
