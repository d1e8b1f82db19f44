/*
 * Checks how BaseRequest.Builder turns its settings into a URL, a method and a body.
 */
package com.lecloud.common.base.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
	public void secondGetFromOneBuilderHasTheQueryOnce() {
		// The second build from the same builder must not append the query again.
		BaseRequest.Builder builder = new BaseRequest.Builder().setMethod(0).setUrl("http://api.example/x").addParameter("k", "v");
		builder.build();
		assertEquals("http://api.example/x?k=v", builder.build().getUrl());
	}

	@Test
	public void directUrlWinsAndAllEmptyParametersLeaveItUnchanged() {
		// setUrl takes precedence over setDomain. When every parameter is empty, no "?" is added.
		BaseRequest request = new BaseRequest.Builder().setMethod(0).setDomain("other.example").setUrl("http://api.example/x")
				.setParameters(Collections.singletonMap("k", "")).build();
		assertEquals("http://api.example/x", request.getUrl());
	}

	@Test
	public void postKeepsParametersOutOfUrlAndSendsVersionBodyWhenNoneGiven() {
		// Without setMethod the request is method 1 and its parameters stay out of the URL. With
		// no body given, the body is the version as JSON, encoded in UTF-8.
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
		// An unknown charset name yields a null body rather than an exception.
		BaseRequest request = new BaseRequest.Builder().setUrl("http://api.example/x").setBody("x").setCharset("no-such-charset")
				.build();
		assertNull(request.getBody());
	}
}
