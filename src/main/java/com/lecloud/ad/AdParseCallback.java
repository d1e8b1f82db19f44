/*
 * A single callback that receives a result code and the parsed play-list response, or null.
 */
package com.lecloud.ad;

/**
 * Answer of the ad play-list service: code 1 with the parsed response, 0 with null on a failed
 * request or body.
 */
public interface AdParseCallback {
    void onParsed(int code, AdResponse result);
}
