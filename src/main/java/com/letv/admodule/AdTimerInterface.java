/*
 * Receives whole seconds only; formatting them for display is left to the implementer.
 */
package com.letv.admodule;

/**
 * Hears the ad's remaining seconds each time the timer changes ({@link AdView#setTimerListener}).
 */
public interface AdTimerInterface {
    void adTimer(int seconds);
}
