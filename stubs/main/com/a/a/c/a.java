package com.a.a.c;

/**
 * Stand-in for the base exception of the com.a.a download-and-database library (not served by any
 * registry): the parent of its database exception and of com.lecloud.download.exception.HttpException.
 */
public class a extends Exception {

    private static final long serialVersionUID = 1L;

    public a() {
        super();
    }

    public a(String detailMessage) {
        super(detailMessage);
    }

    public a(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public a(Throwable throwable) {
        super(throwable);
    }
}
