package com.a.a.c;

/**
 * Stand-in for the database exception of the com.a.a library: thrown by com.a.a.b.c.e when a
 * table cannot be mapped, read or written.
 */
public class b extends a {

    private static final long serialVersionUID = 1L;

    public b(String detailMessage) {
        super(detailMessage);
    }

    public b(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
