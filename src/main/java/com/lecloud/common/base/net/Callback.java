package com.lecloud.common.base.net;

import com.android.volley.VolleyError;

/**
 * Receives the outcome of a request: onSuccess with the parsed value, or onFail with the Volley
 * error.
 */
public interface Callback<T> {
	void onSuccess(T result);

    void onFail(VolleyError error);
}
