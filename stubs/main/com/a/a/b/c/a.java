package com.a.a.b.c;

/**
 * Stand-in for the column types of the com.a.a database library: the SQLite type a column is
 * declared with (a converter names one for the fields it stores).
 */
public enum a {
    INTEGER, REAL, TEXT, BLOB
}
