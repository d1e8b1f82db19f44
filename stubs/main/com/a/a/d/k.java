package com.a.a.d;

/**
 * Stand-in for the response of the com.a.a HTTP library that a successful download hands to its
 * callback: {@code a} is the result (the downloaded file).
 */
public final class k<T> {

    public final T a;

    public k(T result) {
        this.a = result;
    }
}
