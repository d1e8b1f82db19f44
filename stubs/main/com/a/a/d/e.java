package com.a.a.d;

/**
 * Stand-in for the state of a download handler (com.a.a.d.c) of the com.a.a library, with the int
 * value it is stored as: {@code a()} gives it, {@code e.a(int)} finds the state for one
 * (an unknown value gives WAITING).
 */
public enum e {
    WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

    private final int value;

    e(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }

    public static e a(int value) {
        for (e state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return WAITING;
    }
}
