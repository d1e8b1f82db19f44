/*
 * Callback that receives the open database and both version numbers when the helper upgrades it.
 */
package cn.com.welvinor.mvideotracker.db;

import android.database.sqlite.SQLiteDatabase;

/** Moves a tracker database from one version to the next; without one, DbHelper drops its tables. */
public interface DbUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
