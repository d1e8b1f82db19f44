/*
 * Read-only holder of one live stream's rate type, rate name, URL and state, with a short toString
 * for logs.
 */
package com.braroto.sdk.play.entity;

/** One definition of a live, as the live auth service lists it (Gson names follow its JSON). */
public class Stream {
    /** The only state LiveAuth.filterUsableStreams keeps. */
    public static final int STATE_LIVE_PlAYING = 1;

    private String rateType;
    private String rateName;
    private String streamUrl;
    private int streamState;

    public String getRateType() { return rateType; }
    public String getRateName() { return rateName; }
    public String getStreamUrl() { return streamUrl; }
    public int getStreamState() { return streamState; }

    @Override
    public String toString() {
        // Example: rate type "720p", name "HD" and state 1 print as 720p(HD,1); a null field
        // prints as "null".
        return rateType + "(" + rateName + "," + streamState + ")";
    }
}
