/*
 * Read-only holder of the two strings in the service's body; neither has a setter, so both stay
 * null unless the parser fills them.
 */
package com.lecloud.ad;

/**
 * Body of the ad play-list service: {@code states}, one number per media URL asked for, in order,
 * positive where that media plays (e.g. "1,0,1"); {@code data}, the address that plays the
 * playable ones in order.
 */
public class AdResponse {
    private String states;
    private String data;

    public String getStates() {
        return states;
    }

    public String getData() {
        return data;
    }
}
