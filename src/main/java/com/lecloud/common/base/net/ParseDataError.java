/*
 * Parse failure of a received response, carrying either a message or the exception that caused it.
 */
package com.lecloud.common.base.net;

import com.android.volley.VolleyError;

/**
 * The response could not be turned into a result (no parser, bad body, bad gzip).
 */
public class ParseDataError extends VolleyError {

	public ParseDataError(String message) {
		super(message);
	}

	public ParseDataError(Throwable cause) {
		super(cause);
	}
}
