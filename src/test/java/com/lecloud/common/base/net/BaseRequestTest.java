package com.lecloud.common.base.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Request building in BaseRequest.Builder. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

	@Test
	public void getBuildsUrlFromPartsAndEncodesNonEmptyParameters() {
		BaseRequest request = new BaseRequest.Builder().setMethod(0).setDomain("api.example").setPath("v1/auth")
				.addParameter("id", "a b&c").addParameter("skipped", "").build();
		assertEquals("http://api.example:80/v1/auth?id=a+b%26c", request.getUrl());
		assertEquals(0, request.getMethod());
	}

	@Test
	public void directUrlWinsAndAllEmptyParametersLeaveItUnchanged() {
		BaseRequest request = new BaseRequest.Builder().setMethod(0).setDomain("other.example").setUrl("http://api.example/x")
				.setParameters(Collections.singletonMap("k", "")).build();
		assertEquals("http://api.example/x", request.getUrl());
	}

	@Test
	public void postKeepsParametersOutOfUrlAndSendsVersionBodyWhenNoneGiven() {
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.example/x").addParameter("k", "v")
				.setVersion("3.1").build();
		assertEquals(1, request.getMethod());
		assertEquals("http://api.example/x", request.getUrl());
		assertArrayEquals("{\"version\":\"3.1\"}".getBytes(StandardCharsets.UTF_8), request.getBody());

		BaseRequest given = new BaseRequest.Builder().setUrl("http://api.example/x").setBody("{\"a\":1}").build();
		assertArrayEquals("{\"a\":1}".getBytes(StandardCharsets.UTF_8), given.getBody());
	}

	@Test
	public void unsupportedCharsetSendsNoBody() {
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.example/x").setBody("x").setCharset("no-such-charset")
				.build();
		assertNull(request.getBody());
	}

	@Test
	public void gzipHeadersTimeoutsAndRetryPolicyReachTheRequest() {
		RetryPolicy policy = new DefaultRetryPolicy(1000, 2, 1f);
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.example/x").useGzip().addHeader("X-A", "1")
				.setConnectTimeout(5000).setReadTimeout(8000).setRetryPolicy(policy).setShouldCache(true).build();
		assertEquals("gzip,deflate,sdch", request.getHeaders().get("Accept-Encoding"));
		assertEquals("1", request.getHeaders().get("X-A"));
		assertEquals(5000, request.getConnectTimeout());
		assertEquals(8000, request.getReadTimeout());
		assertSame(policy, request.getRetryPolicy());
		assertEquals(true, request.shouldCache());

		BaseRequest plain = new BaseRequest.Builder().setUrl("http://api.example/x").build();
		assertEquals(DefaultRetryPolicy.class, plain.getRetryPolicy().getClass());
		assertEquals(false, plain.shouldCache());
	}
}
