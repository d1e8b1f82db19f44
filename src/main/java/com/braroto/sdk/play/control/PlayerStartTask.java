/*
 * A Runnable that starts whatever player the controller holds at the moment it runs.
 */
package com.braroto.sdk.play.control;

/** Starts the player that createOnePlayer built, once its surface is attached and sized. */
class PlayerStartTask implements Runnable {
    private final PlayController controller;

    PlayerStartTask(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The player may have been stopped or replaced during the wait.
        if (controller.player != null) {
            controller.player.play();
        }
    }
}
