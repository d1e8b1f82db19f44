/*
 * Read-only holder of the live auth answer: the stream list, customer id, error code and message,
 * title and time-shift flag. All of them are null or 0 unless filled from the response.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/** The live auth answer: the live's streams, or an error code (E061xx) and message. */
public class StreamInfoArray {
    private List<Stream> streams;
    private String customerId;
    private String errCode;
    private String errMsg;
    private String title;
    /** Non-zero when the live can be played back in time (time shift). */
    private int abTimeShift;

    public List<Stream> getStreams() { return streams; }
    public String getCustomerId() { return customerId; }
    public String getErrCode() { return errCode; }
    public String getErrMsg() { return errMsg; }
    public String getTitle() { return title; }
    public int getAbTimeShift() { return abTimeShift; }
}
