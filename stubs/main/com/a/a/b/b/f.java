package com.a.a.b.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the converter registry of the com.a.a database library: {@code a(type, converter)}
 * registers how fields of a type are stored; the database helper com.a.a.b.c.e asks {@code b(type)}
 * for fields that are not strings, numbers or booleans (fields with no converter are not stored).
 */
public final class f {

    private static final Map<Class<?>, e<?>> CONVERTERS = new ConcurrentHashMap<>();

    private f() {
    }

    public static void a(Class<?> type, e<?> converter) {
        CONVERTERS.put(type, converter);
    }

    public static e<?> b(Class<?> type) {
        return CONVERTERS.get(type);
    }
}
