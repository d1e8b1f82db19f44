/*
 * Settings holder for a database: context, file name, schema version, an enabled flag and an
 * upgrade listener, each starting at the default shown.
 */
package cn.com.welvinor.mvideotracker.db;

import android.content.Context;

public class DbConfig {

    private Context context = null;
    private String name = "mAppTracker.db";
    private int version = 1;
    private boolean enabled = true;
    private DbUpgradeListener upgradeListener;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No setter exists, so this returns 1.
     */
    public int getVersion() {
        return version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Never assigned in this class, so this returns null.
     */
    public DbUpgradeListener getUpgradeListener() {
        return upgradeListener;
    }


}
