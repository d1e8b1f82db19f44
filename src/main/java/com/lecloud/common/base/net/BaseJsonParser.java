/*
 * Base for parsers that turn a Volley NetworkResponse into a ResultJson. parse turns the bytes
 * into text, and subclasses implement only parseModel on that string.
 */
package com.lecloud.common.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lecloud.common.base.net.json.ResultJson;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the body as text (charset from Content-Type, UTF-8 if none) and hands it to
 * {@link #parseModel(String)}. A null model is passed on as the result; an exception thrown by
 * parseModel becomes a ParseDataError.
 */
public abstract class BaseJsonParser<T> implements DataParser<ResultJson<T>> {

	@Override
	public ResultJson<T> parse(NetworkResponse response) throws ParseDataError {
		String body;
		try {
			// Null body bytes count as an empty body, so parseModel gets "" rather than null.
			byte[] data = response.data == null ? new byte[0] : response.data;
			// Example: Content-Type "text/html; charset=GBK" decodes as GBK, and a header with no
			// charset decodes as UTF-8.
			body = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name ends here as a ParseDataError instead of escaping.
			throw new ParseDataError(e);
		}
		try {
			return parseModel(body);
		} catch (RuntimeException e) {
			throw new ParseDataError(e);
		}
	}

	protected abstract ResultJson<T> parseModel(String json);
}
