/*
 * SQLiteOpenHelper whose onCreate builds no schema. On a version increase it either hands the
 * upgrade to a DbUpgradeListener or, if there is none, drops every table listed in sqlite_master.
 */
package cn.com.welvinor.mvideotracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper {

    private DbUpgradeListener listener;
    final DbManager owner;

    /**
     * The null factory makes SQLite use its default cursor; owner records the DbManager that
     * created this helper.
     */
    public DbHelper(DbManager manager, Context contex, String name, int version, DbUpgradeListener listener) {
        super(contex, name, null, version);
        this.owner = manager;
        this.listener = listener;
    }

    /**
     * Creates no tables, so a newly created database file starts empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(db, oldVersion, newVersion);
        } else {
            // Without a listener, drop every table
            Cursor cr = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
            if (cr != null) {
                while (cr.moveToNext()) {
                    // Nothing is recreated after the drops, so all data and schema are gone once
                    // this branch runs.
                    db.execSQL("DROP TABLE " + cr.getString(0));
                }
            }
            if (cr != null)
                cr.close();
            cr = null;
        }
    }
}
