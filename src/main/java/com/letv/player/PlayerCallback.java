/*
 * A single entry point for all player status. What arg1 and arg2 mean depends on the code, so
 * implementers must switch on status before reading them.
 */
package com.letv.player;

/**
 * Receives the player's status codes. The players send (status, current position, total duration)
 * or (status, player flag, play id); the codes the SDK handles are -1 error, 2 buffering start,
 * 3 buffering end, 8 playback started, 14 video size known, 17 seek done, 18 end of media,
 * 19 stopped.
 */
public interface PlayerCallback {
    void videoStatus(int status, int arg1, int arg2);
}
