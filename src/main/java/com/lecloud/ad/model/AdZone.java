/*
 * An enum with a single constant naming the ad slot.
 */
package com.lecloud.ad.model;

/**
 * Ad slot; only the pre-roll (before the video) is used.
 */
public enum AdZone {
    PREROLL
}
