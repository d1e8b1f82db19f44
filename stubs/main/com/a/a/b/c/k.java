package com.a.a.b.c;

/**
 * Stand-in for the query of the com.a.a database library: {@code k.a(Type.class)} selects every
 * stored row of that type, in the order they were first saved (see {@link e#b(k)}).
 */
public final class k<T> {

    final Class<T> type;

    private k(Class<T> type) {
        this.type = type;
    }

    public static <T> k<T> a(Class<T> type) {
        return new k<T>(type);
    }
}
