/*
 * Implementations run on each retry tap, and no network state is passed with the call.
 */
package com.lecloud.skin.widget;

/**
 * Told when the user asks the notice view to try again (its retry button), so the player can
 * check the network and restart.
 */
public interface NetworkChangeListener {
    void onNetworkChanged();
}
