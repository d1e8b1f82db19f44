/*
 * Read-only holder of a node's location string. It has no setter, so it stays null unless it is
 * filled from outside this class's methods.
 */
package com.braroto.sdk.play.entity;

/** One serving node of a stream: the play address. */
public class Node {
    private String location;

    public String getLocation() { return location; }
}
