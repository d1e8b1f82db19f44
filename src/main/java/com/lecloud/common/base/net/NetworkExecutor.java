/*
 * Runs Volley requests asynchronously with submit or blocking with execute, and stops with
 * shutdown.
 */
package com.lecloud.common.base.net;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * @description 提供同步和异步的两种方式请求url的Interface
 */
public interface NetworkExecutor {

    void submit(Request<?> request);

    Response<?> execute(Request<?> request);

	void shutdown();
}
