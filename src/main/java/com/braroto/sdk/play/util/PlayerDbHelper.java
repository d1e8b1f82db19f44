/*
 * Creates the SDKPlayer.db schema at version 1. It has a fixed table of per-video playback
 * settings and a tracker table whose columns come from TrackerColumns.COLUMNS. The constructor is
 * package-private, so only code in this package can open the database through it.
 */
package com.braroto.sdk.play.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroto.sdk.play.TrackerColumns;

public class PlayerDbHelper extends SQLiteOpenHelper {
    PlayerDbHelper(Context context) {
        super(context, "SDKPlayer.db", null, 1);
    }

    /**
     * Runs once, when the database file is first created, so later changes to COLUMNS do not alter
     * an existing table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder SQL_Builder = new StringBuilder();
        SQL_Builder.append("CREATE TABLE sdkPlayer_table");
        SQL_Builder.append("(");
        SQL_Builder.append("m_id integer primary key autoincrement,");
        SQL_Builder.append("m_uu varchar(50),");
        SQL_Builder.append("m_vu varchar(50),");
        SQL_Builder.append("m_position integer,");
        SQL_Builder.append("m_defination varchar(50)");
        SQL_Builder.append(")");

        db.execSQL(SQL_Builder.toString());


        StringBuilder SQL_Builder_Tracker = new StringBuilder();
        SQL_Builder_Tracker.append("CREATE TABLE sdkPlayer_table_actionTracker");
        SQL_Builder_Tracker.append("(");
        SQL_Builder_Tracker.append("m_id integer primary key autoincrement,");
        for (int i = 0; i < TrackerColumns.COLUMNS.length; i++) {
            String column = TrackerColumns.COLUMNS[i];
            // The last column gets no trailing comma: COLUMNS {a, b} yields "a varchar(1000),b
            // varchar(1000)" before the closing parenthesis.
            if (i == TrackerColumns.COLUMNS.length - 1) {
                SQL_Builder_Tracker.append(column + " varchar(1000)");
            } else {
                SQL_Builder_Tracker.append(column + " varchar(1000),");
            }
        }
        SQL_Builder_Tracker.append(")");

        db.execSQL(SQL_Builder_Tracker.toString());
    }

    /**
     * The body is empty, and the version is fixed at 1, so an existing database keeps the tables
     * it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
