/*
 * Implementations get only the raw int code, with no position data.
 */
package com.letv.admodule;

/**
 * Hears every player status code that {@link VideoViewHandler} handles, before it acts on it.
 */
public interface AdStateListener {
    void onStateChanged(int state);
}
