/*
 * Constant key arrays that fix which fields the play and env reports write, and in what order.
 */
package com.braroto.sdk.play;

/** Field names of the reports: play reports (cloud_pl), their cache table, and env reports. */
public final class TrackerColumns {
    private TrackerColumns() {
    }

    /** The keys PlayStatsBuilder sends, in the order the request carries them. */
    public static final String[] PLAY_COLUMNS = {"ver", "p1", "p2", "p3", "ac", "err", "pt", "ut", "uuid",
            "lc", "cid", "vid", "lid", "sid", "vlen", "ch", "ry", "ty", "vt", "url", "ref", "pv", "st", "ap",
            "bt", "tc", "zid", "custid", "auid", "weid", "nt", "r"};

    /** Columns of the cached-report table: a failed play report is stored whole. */
    public static final String[] COLUMNS = PLAY_COLUMNS;

    /** The keys DeviceInfo sends with the env report. */
    public static final String[] ENV_COLUMNS = {"p1", "p2", "p3", "uuid", "mac", "nt", "os", "osv", "app",
            "bd", "xh", "ro", "r"};
}
