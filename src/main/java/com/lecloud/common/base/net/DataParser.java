/*
 * Contract for turning one Volley response into a typed result, signalling failure by throwing a
 * VolleyError.
 */
package com.lecloud.common.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Turns a network response (already unzipped by NetworkRequest) into the request's result.
 */
public interface DataParser<T> {
	T parse(NetworkResponse response) throws VolleyError;
}
