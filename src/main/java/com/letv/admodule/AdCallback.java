/*
 * Hosts receive a bare int code and must switch on it; no other data comes with an event.
 */
package com.letv.admodule;

/**
 * Ad events for the host ({@link AdView#setCallback}): 1 ad over, 2 ad starts, 4 no ad or error,
 * 5 the ad went full screen, 6 it came back.
 */
public interface AdCallback {
    void onAdEvent(int type);
}
