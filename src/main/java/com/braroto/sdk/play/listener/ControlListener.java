/*
 * Single callback that delivers events to the skin as an integer id plus variable arguments whose
 * meaning depends on the id.
 */
package com.braroto.sdk.play.listener;

/**
 * What PlayController tells its skin: 90 auth result, 91 playing, 910/911 buffering, 912 CDE
 * init, 913 no URL, 92 paused, 93 resumed, 94 stopped, 95 size known, 96 finished, 97 error,
 * 917 seek done, 10000 URL ready (ad first), and a few more.
 */
public interface ControlListener {
    void onEvent(int eventId, Object... args);
}
