/*
 * Holds the live-auth host and a path template. The path's three placeholder words are plain text,
 * and a caller must substitute them before joining the host and path.
 */
package com.braroto.sdk.play;

/** Addresses of the play services. LiveAuth replaces the placeholders in the path. */
public final class PlayUrls {
    private PlayUrls() {
    }

    public static final String liveAuthHost = "http://liveauth.example";

    /** "liveIdParams", "playTypeValue" and "keyValue" are replaced by LiveAuth.requestAuth. */
    public static final String liveAuthPath = "/live/auth?liveIdParams&platform=android&playType=playTypeValue&key=keyValue";
}
