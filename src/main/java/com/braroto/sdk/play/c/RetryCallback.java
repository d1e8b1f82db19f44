/*
 * Single-method callback that requests a retry and passes the attempt number.
 */
package com.braroto.sdk.play.c;

/** Asked by GpcCallback to send the GPC request again; count starts at 1. */
public interface RetryCallback {
    void retry(int count);
}
