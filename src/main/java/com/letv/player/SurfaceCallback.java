/*
 * Only lifecycle hooks: no surface, size or format is passed with any of the three calls.
 */
package com.letv.player;

/**
 * Told by a player when the surface it draws on is created, changed or destroyed.
 */
public interface SurfaceCallback {
    void onSurfaceCreated();

    void onSurfaceChanged();

    void onSurfaceDestroyed();
}
