/*
 * Persists playback state and tracker records in the SQLite database opened by PlayerDbHelper. One
 * lazily created instance puts the helper in a static field. Every operation opens the database,
 * runs one statement and closes it again. sdkPlayer_table maps a uu/vu pair to a seek position and
 * definition, and sdkPlayer_table_actionTracker stores string columns named by
 * TrackerColumns.COLUMNS. Database errors are swallowed, so failed reads return null and failed
 * writes leave no trace.
 */
package com.braroto.sdk.play.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lecloud.common.base.util.LeLog;
import com.braroto.sdk.play.TrackerColumns;
import com.braroto.sdk.play.entity.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigDao {
    private static ConfigDao instance;
    private static PlayerDbHelper dbHelper;

    /**
     * The first caller's Context builds the helper; later calls reuse it and ignore their own
     * context.
     */
    public static ConfigDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigDao(context);
        }
        return instance;
    }

    private ConfigDao(Context context) {
        dbHelper = new PlayerDbHelper(context);
    }

    public void saveVideoConfig(String uu, String vu, int seek, String defination) {
        if (dbHelper != null) {
            String selection = "m_uu=? and m_vu=?";
            List<Config> configList = queryConfigs(null, null, null, null);
            // Size cap: once the table holds more than 20 rows, every row is deleted before the
            // insert, so 21 rows become 1. Otherwise only earlier rows for the same uu/vu are
            // removed, which keeps one row per pair.
            if (configList != null && configList.size() > 20) {
                deleteRows(dbHelper, "sdkPlayer_table", null, null);
            } else {
                List<Config> configs = queryConfigs(selection, new String[]{uu, vu}, null, null);
                if (configs != null && configs.size() >= 1) {
                    for (int i = 0; i < configs.size(); i++) {
                        Config config = configs.get(i);
                        deleteRows(dbHelper, "sdkPlayer_table", selection, new String[]{config.getUserUnique(), config.getVideoUnique()});
                    }
                }
            }

            ContentValues values = new ContentValues();
            values.put("m_uu", uu);
            values.put("m_vu", vu);
            values.put("m_position", seek);
            values.put("m_defination", defination);
            LeLog.d("DBHelper", "[DBHelper][setVideoConfig]保存的数据有:uu=" + uu +
                    ";vu=" + vu + ";position=" + seek + ";defination=" + defination);
            // The insert runs after the deletes in both branches, so the saved row is always the
            // newest.
            insertRow(dbHelper, "sdkPlayer_table", values);
        }
    }

    public Config getVideoConfig(String uu, String vu) {
        Config config = null;
        List<Config> configs = queryConfigs("m_uu=? and m_vu=?", new String[]{uu, vu}, null, null);
        // Null when nothing matches or the query fails. No orderBy is passed, so rows come back in
        // the table's default order.
        if (configs != null && configs.size() >= 1) {
            // 最新的放在最后面
            config = configs.get(configs.size() - 1);
        }

        return config;
    }


    public void saveActionTracker(Map<String, String> params) {
        ContentValues values = new ContentValues();
        // Only keys listed in TrackerColumns.COLUMNS are copied. Other map entries are dropped,
        // and unlisted columns stay NULL.
        for (String column : TrackerColumns.COLUMNS) {
            if (params.containsKey(column)) {
                values.put(column, params.get(column));
            }
        }
        insertRow(dbHelper, "sdkPlayer_table_actionTracker", values);
    }

    public Map<String, String> getActionTracker() {
        Map<String, String> resultMap = null;
        SQLiteDatabase mSQLiteDatabase = null;
        Cursor mCursor = null;
        try {
            mSQLiteDatabase = dbHelper.getReadableDatabase();
            mCursor = mSQLiteDatabase.query("sdkPlayer_table_actionTracker",
                    null, null, null, null, null, null, null);
            // Only the last row of the unordered query is read, so one call yields a single
            // tracker record, or null for an empty table or an error.
            if (mCursor != null && mCursor.moveToLast()) {
                resultMap = new LinkedHashMap<String, String>();
                for (int i = 0; i < TrackerColumns.COLUMNS.length; i++) {
                    String result = mCursor.getString(mCursor.getColumnIndex(TrackerColumns.COLUMNS[i]));
                    // Null or empty columns are left out, and the LinkedHashMap keeps the COLUMNS
                    // order.
                    if (result != null && !result.isEmpty()) {
                        resultMap.put(TrackerColumns.COLUMNS[i], result);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Each close has its own try, so a failure closing the cursor still lets the database
            // close.
            try {
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {
            }
            try {
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
            } catch (Exception e) {
            }
        }
        return resultMap;
    }

    public void deleteActionTracker(Map<String, String> delMap) {
        StringBuilder resultBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = delMap.entrySet().iterator();
        List<String> selectionArgs = new ArrayList<String>();
        // Builds an AND-joined equality clause with the values bound as arguments: {a=1, b=2}
        // gives "a=? and b=?" with args ["1","2"]. Keys go into the SQL text as column names, so
        // they must name tracker columns.
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            selectionArgs.add(entry.getValue());
            if (iter.hasNext()) {
                resultBuilder.append(entry.getKey() + "=? and ");
            } else {
                resultBuilder.append(entry.getKey() + "=?");
            }
        }
        String selection = resultBuilder.toString();
        String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
        // An empty map gives an empty selection, which SQLiteDatabase.delete treats as no WHERE
        // clause, so every tracker row is removed.
        deleteRows(dbHelper, "sdkPlayer_table_actionTracker", selection, args);
    }


    /**
     * A null helper makes this a no-op. Insert errors are swallowed, and the database is closed in
     * every case.
     */
    public void insertRow(SQLiteOpenHelper sqLiteOpenHelper, String tableName, ContentValues values) {
        if (sqLiteOpenHelper == null) {
            return;
        }
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            mSQLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            mSQLiteDatabase.insert(tableName, null, values);

        } catch (Exception e) {

        } finally {
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.close();
            }
        }
    }


    /**
     * Same open, run, close pattern as insertRow; a null whereClause deletes all rows of
     * tableName.
     */
    public void deleteRows(SQLiteOpenHelper sqLiteOpenHelper, String tableName, String whereClause, String[] whereArgs) {
        if (sqLiteOpenHelper == null) {
            return;
        }
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            mSQLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
        } finally {
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.close();
            }
        }
    }

    /**
     * Maps each row to a Config, looking up column positions by name. Returns an empty list when
     * nothing matches, and null when the helper is missing or the query throws.
     */
    public List<Config> queryConfigs(String selection, String[] selectionArgs, String orderBy, String limit) {
        if (dbHelper != null) {
            Cursor mCursor = null;
            SQLiteDatabase mSQLiteDatabase = null;
            try {
                mSQLiteDatabase = dbHelper.getReadableDatabase();
                mCursor = mSQLiteDatabase.query("sdkPlayer_table",
                        null, selection, selectionArgs, null, null, orderBy, limit);
                List<Config> configs = new ArrayList<Config>();
                Config config;
                while (mCursor != null && mCursor.moveToNext()) {
                    config = new Config();
                    String uu = mCursor.getString(mCursor.getColumnIndex("m_uu"));
                    String vu = mCursor.getString(mCursor.getColumnIndex("m_vu"));
                    int seek = mCursor.getInt(mCursor.getColumnIndex("m_position"));
                    String defination = mCursor.getString(mCursor.getColumnIndex("m_defination"));
                    config.setSeek(seek);
                    config.setUserUnique(uu);
                    config.setVideoUnique(vu);
                    config.setDefination(defination);
                    configs.add(config);
                }
                return configs;
            } catch (Exception e) {
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
            }
        }

        return null;
    }
}
