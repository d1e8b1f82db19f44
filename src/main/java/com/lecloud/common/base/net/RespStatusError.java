/*
 * Error for an unparsed HTTP status, whose message carries the code, e.g. "response status 500".
 */
package com.lecloud.common.base.net;

import com.android.volley.VolleyError;

/**
 * A response whose HTTP status NetworkRequest does not parse (anything but 200 and 400).
 */
public class RespStatusError extends VolleyError {

	public RespStatusError(int statusCode) {
		super("response status " + statusCode);
	}
}
