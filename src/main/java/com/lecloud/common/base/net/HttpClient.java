/*
 * Runs one Volley request over a fresh HttpURLConnection and wraps the outcome as an Apache
 * HttpResponse that BasicNetwork reads. The steps run in a fixed order. Timeouts, caching and
 * headers are set first, then the method and body, and only then is the response code read.
 * HttpURLConnection rejects request settings once the connection has been made, so this order
 * cannot change. Response headers are copied after the body entity is attached.
 */
package com.lecloud.common.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP stack that VolleyExecutor hands to BasicNetwork, over HttpURLConnection. A
 * NetworkRequest's own connect and read timeouts are used when set (else the retry policy's
 * timeout); its headers, method and body are sent as given. A body goes out only with POST, PUT or
 * PATCH. Bodies are passed on as received (a gzip body is unzipped later by NetworkRequest).
 */
public class HttpClient implements HttpStack {

	/**
	 * Indexed by Volley's Request.Method constants, from GET at 0 up to PATCH at 7, so
	 * METHODS[method] gives the verb name; the deprecated -1 is rewritten before indexing.
	 */
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		// A zero or negative NetworkRequest timeout counts as unset and leaves the request's own
		// timeout in place.
		int connectTimeout = request.getTimeoutMs();
		int readTimeout = request.getTimeoutMs();
		if (request instanceof NetworkRequest) {
			NetworkRequest<?> networkRequest = (NetworkRequest<?>) request;
			if (networkRequest.getConnectTimeout() > 0)
				connectTimeout = networkRequest.getConnectTimeout();
			if (networkRequest.getReadTimeout() > 0)
				readTimeout = networkRequest.getReadTimeout();
		}
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		// additionalHeaders are merged last, so when a name clashes they win over the request's
		// own headers.
		Map<String, String> headers = new HashMap<String, String>();
		if (request.getHeaders() != null)
			headers.putAll(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet())
			connection.addRequestProperty(header.getKey(), header.getValue());

		int method = request.getMethod();
		byte[] body = null;
		// The deprecated method decides at run time: a post body makes it POST, and no body makes
		// it GET.
		if (method == Request.Method.DEPRECATED_GET_OR_POST) {
			body = request.getPostBody();
			method = body == null ? Request.Method.GET : Request.Method.POST;
		} else if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH) {
			body = request.getBody();
		}
		connection.setRequestMethod(METHODS[method]);
		if (body != null) {
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.getBodyContentType());
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}

		// Reading the code sends the request; -1 means the reply was not valid HTTP.
		int status = connection.getResponseCode();
		if (status == -1)
			throw new IOException("no response code from " + request.getUrl());
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), status, connection.getResponseMessage()));
		// Only replies that can carry a body get an entity: not HEAD, not 1xx, not 204 and not
		// 304. getInputStream throws for error statuses such as 404, so the error stream is read
		// instead.
		if (method != Request.Method.HEAD && (status < 100 || status >= 200) && status != 204 && status != 304) {
			InputStream in;
			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				in = connection.getErrorStream();
			}
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(in);
			entity.setContentLength(connection.getContentLength());
			entity.setContentEncoding(connection.getContentEncoding());
			entity.setContentType(connection.getContentType());
			response.setEntity(entity);
		}
		// The null key holds the status line and is skipped; for a repeated header only its first
		// value is kept.
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			if (field.getKey() != null && !field.getValue().isEmpty())
				response.addHeader(new BasicHeader(field.getKey(), field.getValue().get(0)));
		}
		return response;
	}
}
