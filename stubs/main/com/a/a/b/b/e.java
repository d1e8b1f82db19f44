package com.a.a.b.b;

import android.database.Cursor;

import com.a.a.b.c.a;

/**
 * Stand-in for the column converter of the com.a.a database library: stores a field of type T in
 * one column and reads it back. Registered per field type through {@link f#a}.
 */
public interface e<T> {

    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    a getColumnDbType();
}
