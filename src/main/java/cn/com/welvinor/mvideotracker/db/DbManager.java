/*
 * Builds a DbConfig from a context, a database name and an enabled flag, then wraps it in a
 * DbHelper that keeps a reference back to this manager.
 */
package cn.com.welvinor.mvideotracker.db;

import android.content.Context;

/** One tracker database, described by a DbConfig and opened through DbHelper. */
public class DbManager {

    private final DbHelper helper;

    /**
     * Version and upgrade listener are read from the config as they are; create does not set
     * either of them.
     */
    private DbManager(DbConfig config) {
        this.helper = new DbHelper(this, config.getContext(), config.getName(), config.getVersion(),
                config.getUpgradeListener());
    }

    /** A manager for the database name; enabled says whether it is written to. */
    public static DbManager create(Context context, String name, boolean enabled) {
        DbConfig config = new DbConfig();
        config.setContext(context);
        config.setName(name);
        config.setEnabled(enabled);
        return new DbManager(config);
    }
}
