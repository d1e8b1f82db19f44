/*
 * Four constants naming the kind of playback, in declaration order.
 */
package com.lecloud.ad.model;

/**
 * Kind of playback an ad is asked for: on-demand, live, loop, offline on-demand.
 */
public enum AdReqMode {
    REQ_Vod, REQ_Live, REQ_Loop, REQ_Offline
}
