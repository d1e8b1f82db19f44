package com.lecloud.download.control;

import android.database.Cursor;

import com.a.a.b.b.e;
import com.a.a.b.c.a;

/**
 * Keeps the com.a.a.d.e state field in an INTEGER column. String input is parsed by constant name
 * through valueOf.
 */
class LeDownloadManager$HttpHandlerStateConverter implements e<com.a.a.d.e> {

    final LeDownloadManager manager;

    LeDownloadManager$HttpHandlerStateConverter(LeDownloadManager m) {
        manager = m;
    }

    @Override
    public a getColumnDbType() {
        return a.INTEGER;
    }

    @Override
    public com.a.a.d.e getFieldValue(Cursor cursor, int index) {
        return com.a.a.d.e.a(cursor.getInt(index));
    }

    @Override
    public com.a.a.d.e getFieldValue(String fieldStringValue) {
        // A null string gives a null state instead of an exception from valueOf.
        if (fieldStringValue == null) return null;
        return com.a.a.d.e.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(com.a.a.d.e fieldValue) {
        return fieldValue.a();
    }

}
