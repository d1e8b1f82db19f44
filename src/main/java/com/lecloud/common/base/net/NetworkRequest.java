/*
 * A generic Volley request that parses response bodies with a pluggable DataParser and forwards
 * results to a Callback. Status 200 and 400 bodies are parsed, with gzip-marked data inflated
 * first. Every other status becomes a RespStatusError. Headers, timeouts, body and charset are
 * plain fields that subclasses such as BaseRequest fill in.
 */
package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.common.base.util.ZipUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * description:网络请求主体
 */
public class NetworkRequest<T> extends Request<T> {

	private static final String TAG = "NetworkRequest";
	private static final String GZIP = "gzip";
	protected DataParser<T> mDataParser;
	protected Callback<T> mCallback;
	protected Map<String, String> mHeaders;
	protected int mConnectTimeout;
	protected int mReadTimeout;
	protected String mCharset;
	protected String mPostBody;
	protected boolean mUseGzip;

	@SuppressWarnings("deprecation")
	protected NetworkRequest(int method, String url) {
		// Volley's error listener is passed as null, so errors reach the caller only through the
		// deliverError override.
		super(method, url, null);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		// Without a parser every response fails as a ParseDataError, whatever its status.
		if (mDataParser == null)
			return Response.error(new ParseDataError("The parser is not setted"));
		// A 400 body goes through the parser just like a 200 body; a 404 or a 500, for example,
		// yields a RespStatusError instead.
		if (response.statusCode == 200 || response.statusCode == 400) {
			try {
				if (GZIP.equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
					// The inflated data replaces the response, so both the parser and the
					// cache-header parsing see the decompressed bytes.
					response = new NetworkResponse(response.statusCode, ZipUtils.unCompress(response.data),
							response.headers, response.notModified, response.networkTimeMs);
				}
				return Response.success(mDataParser.parse(response), HttpHeaderParser.parseCacheHeaders(response));
			} catch (VolleyError e) {
				// Parser failures that throw VolleyError or IOException are both wrapped as
				// ParseDataError.
				return Response.error(new ParseDataError(e));
			} catch (IOException e) {
				return Response.error(new ParseDataError(e));
			}
		}
		return Response.error(new RespStatusError(response.statusCode));
	}

	@Override
	protected void deliverResponse(T response) {
		// With no callback set, the result or error is dropped without notice.
		if (mCallback != null)
			mCallback.onSuccess(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mCallback != null)
			mCallback.onFail(error);
	}

	@Override
	public byte[] getBody() {
		// Returns null for an empty body. BaseRequest overrides this method to send a version
		// object instead.
		if (TextUtils.isEmpty(mPostBody))
			return null;

		LeLog.d(LeLogMode.KLogConsoleOnly,TAG, "网络请求主体，Request body : " + mPostBody);

		try {
			return mPostBody.getBytes(mCharset);
		} catch (UnsupportedEncodingException e) {
			LeLog.e(LeLogMode.KLogConsoleOnly,TAG, "getBody", e);
		}
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}
}
