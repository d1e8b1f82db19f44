/*
 * A Runnable that holds one definition string and hands it to the controller's
 * playVideoByDefinition when run.
 */
package com.braroto.sdk.play.control;

/** After changeStream's wait, plays the new definition. */
class StreamChangeTask implements Runnable {
    private final PlayController controller;
    /**
     * Set once at construction, so a later changeStream call does not change what an already
     * scheduled task plays.
     */
    private final String definition;

    StreamChangeTask(PlayController controller, String definition) {
        this.controller = controller;
        this.definition = definition;
    }

    @Override
    public void run() {
        controller.playVideoByDefinition(definition);
    }
}
