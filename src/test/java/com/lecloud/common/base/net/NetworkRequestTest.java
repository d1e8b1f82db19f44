/*
 * Calls BaseRequest.parseNetworkResponse directly with made-up NetworkResponse objects, covering
 * status codes, parser failures and gzip decoding. The last test sends real requests through
 * VolleyExecutor to a local HttpServer, once asynchronously through a callback and once blocking.
 * It ends with a refused connection.
 */
package com.lecloud.common.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lecloud.common.base.net.json.ResultJson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** Status handling and gzip in NetworkRequest.parseNetworkResponse, and a request through VolleyExecutor. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

	/**
	 * Hands the raw body text back as data. It throws on a leading "!" so the tests can check how
	 * a parser failure is reported.
	 */
	static class TextParser extends BaseJsonParser<String> {
		@Override
		protected ResultJson<String> parseModel(String json) {
			if (json.startsWith("!"))
				throw new IllegalStateException("bad json");
			ResultJson<String> result = new ResultJson<String>();
			result.setData(json);
			return result;
		}
	}

	/**
	 * Holds whichever of data or error arrives. Both stay null until the request completes.
	 */
	static class Received implements BaseCallback<ResultJson<?>> {
		Object result;
		VolleyError error;

		@Override
		public void onSuccess(ResultJson<?> result) {
			this.result = result.getData();
		}

		@Override
		public void onFail(VolleyError error) {
			this.error = error;
		}
	}

	/**
	 * Closing the stream before toByteArray writes the gzip trailer. Without the close, the bytes
	 * could not be decoded.
	 */
	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/**
	 * Builds a request with only a URL and a parser, then parses without any network. The
	 * Content-Encoding header is added only when an encoding is given.
	 */
	private static Response<ResultJson<?>> parse(BaseJsonParser<?> parser, int status, byte[] body, String encoding) {
		Map<String, String> headers = new HashMap<String, String>();
		if (encoding != null)
			headers.put("Content-Encoding", encoding);
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.example/x").setDataParser(parser).build();
		return request.parseNetworkResponse(new NetworkResponse(status, body, headers, false));
	}

	@Test
	public void bodiesOf200And400AreParsedOtherStatusesAreErrors() {
		byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
		assertEquals("hello", parse(new TextParser(), 200, body, null).result.getData());
		assertEquals("hello", parse(new TextParser(), 400, body, null).result.getData());
		Response<ResultJson<?>> notFound = parse(new TextParser(), 404, body, null);
		assertFalse(notFound.isSuccess());
		assertTrue(notFound.error instanceof RespStatusError);
	}

	@Test
	public void missingParserOrFailingParserGiveParseDataError() {
		byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
		assertTrue(parse(null, 200, body, null).error instanceof ParseDataError);
		Response<ResultJson<?>> bad = parse(new TextParser(), 200, "!x".getBytes(StandardCharsets.UTF_8), null);
		assertTrue(bad.error instanceof ParseDataError);
		assertTrue(bad.error.getMessage().contains("bad json"));
	}

	@Test
	public void gzipBodyIsUnzippedOnlyWhenMarkedAndBrokenGzipIsAParseError() throws IOException {
		assertEquals("zipped", parse(new TextParser(), 200, gzip("zipped"), "gzip").result.getData());
		assertTrue(parse(new TextParser(), 200, "plain".getBytes(StandardCharsets.UTF_8), "GZIP").error instanceof ParseDataError);
		assertEquals("plain", parse(new TextParser(), 200, "plain".getBytes(StandardCharsets.UTF_8), null).result.getData());
	}

	@Test
	public void submitSendsMethodHeadersAndBodyAndDeliversTheUnzippedAnswer() throws Exception {
		Map<String, String> seen = new HashMap<String, String>();
		// Port 0 lets the system choose a free port. The handler records the method,
		// Accept-Encoding and body, then answers with a gzip body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			seen.put("method", exchange.getRequestMethod());
			seen.put("encoding", exchange.getRequestHeaders().getFirst("Accept-Encoding"));
			seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = gzip("answer");
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			Received received = new Received();
			VolleyExecutor.getOtherInstance(RuntimeEnvironment.getApplication()).submit(new BaseRequest.Builder().setUrl(url)
					.setBody("{\"q\":1}").useGzip().setReadTimeout(3000).setDataParser(new TextParser()).setCallback(received).build());
			// Polls for up to 100 × 50 ms, about 5 seconds. Idling the main looper on each pass
			// delivers a callback that was posted to the main thread.
			for (int i = 0; i < 100 && received.result == null && received.error == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(received.error);
			assertEquals("answer", received.result);
			// A request with a body and no method goes out as POST. useGzip sends
			// "gzip,deflate,sdch" as Accept-Encoding, and the gzip answer reaches the callback
			// unzipped.
			assertEquals("POST", seen.get("method"));
			assertEquals("gzip,deflate,sdch", seen.get("encoding"));
			assertEquals("{\"q\":1}", seen.get("body"));

			// the blocking form answers on the calling thread, and a failure comes back as an error
			VolleyExecutor executor = VolleyExecutor.getPlayerRequestInstance(RuntimeEnvironment.getApplication());
			Response<?> direct = executor.execute(new BaseRequest.Builder().setMethod(0).setUrl(url).setDataParser(new TextParser()).build());
			assertEquals("answer", ((ResultJson<?>) direct.result).getData());
		} finally {
			server.stop(0);
		}
		// Port 1 on loopback refuses the connection. execute returns the failure in the response's
		// error as NoConnectionError and does not throw.
		Response<?> refused = VolleyExecutor.getPlayerRequestInstance(RuntimeEnvironment.getApplication())
				.execute(new BaseRequest.Builder().setMethod(0).setUrl("http://127.0.0.1:1/x").setDataParser(new TextParser()).build());
		assertTrue(refused.error instanceof NoConnectionError);
	}
}
