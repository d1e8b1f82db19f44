/*
 * An exception that can carry an integer code alongside the usual message and cause; each
 * constructor mirrors a superclass constructor, and those taking a code also store it.
 */
package com.lecloud.download.exception;

import com.a.a.c.a;

public class HttpException extends a {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when a constructor without a code is used.
	 */
	private int exceptionCode;

	public HttpException() {
		super();
	}

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Only the code is recorded here; no message or cause is passed to the superclass.
	 */
	public HttpException(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, Throwable throwable) {
		super(throwable);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

}
