/*
 * Puts Volley RequestQueues behind NetworkExecutor, using four lazily created singletons for
 * player, download, action and other traffic. Each singleton owns its own queue and network, and
 * all four cache in the same volley directory under the app cache. submit queues a request for
 * asynchronous delivery, while execute performs one at once on the calling thread through
 * mNetwork. shutdown cancels everything and then rebuilds the queue, so the instance stays usable.
 */
package com.lecloud.common.base.net;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

@SuppressWarnings("deprecation")
public class VolleyExecutor implements NetworkExecutor {

	private static final String DEFAULT_CACHE_DIR = "volley";
	private RequestQueue mRequestQueue = null;
	/**
	 * Replaced each time newRequestQueue runs, so execute always uses the network of the current
	 * queue.
	 */
	public Network mNetwork = null;
	private static volatile VolleyExecutor mInstance = null;
	private static volatile VolleyExecutor mActionInstance = null;
	private static volatile VolleyExecutor mOtherInstance = null;
	private static volatile VolleyExecutor mDownloadInstance = null;
	private Context context;

	private VolleyExecutor(Context context) {
		mRequestQueue = newRequestQueue(context);
		this.context = context;
	}

	/**
	 * Uses double-checked locking on the volatile field. The instance keeps the context from its
	 * first call, and contexts passed in later calls are ignored.
	 */
	public static VolleyExecutor getPlayerRequestInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("argument is null");
		if (mInstance == null) {
			synchronized (VolleyExecutor.class) {
				if (mInstance == null) {
					mInstance = new VolleyExecutor(context);
				}
			}
		}

		return mInstance;
	}

	public static VolleyExecutor getDownloadRequestInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("argument is null");
		}
		if (mDownloadInstance == null) {
			synchronized (VolleyExecutor.class) {
				if (mDownloadInstance == null) {
					mDownloadInstance = new VolleyExecutor(context);
				}
			}
		}
		return mDownloadInstance;
	}

	public static VolleyExecutor getActionInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("argument is null");
		if (mActionInstance == null) {
			synchronized (VolleyExecutor.class) {
				if (mActionInstance == null) {
					mActionInstance = new VolleyExecutor(context);
				}
			}
		}

		return mActionInstance;
	}

	public static VolleyExecutor getOtherInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("argument is null");
		if (mOtherInstance == null) {
			synchronized (VolleyExecutor.class) {
				if (mOtherInstance == null) {
					mOtherInstance = new VolleyExecutor(context);
				}
			}
		}

		return mOtherInstance;
	}

	@Override
	public void submit(Request<?> request) {
		mRequestQueue.add(request);
	}

	@Override
	public Response<?> execute(Request<?> request) {
		// Blocks the calling thread and skips the queue and cache. No callback is called; the
		// caller reads the returned Response.
		// Volley's parseNetworkResponse is protected (NetworkRequest's is public); failures become an error Response.
		try {
			// The cast means only NetworkRequest instances can be executed; any other Request type
			// throws a ClassCastException.
			return ((NetworkRequest<?>) request).parseNetworkResponse(mNetwork.performRequest(request));
		} catch (VolleyError e) {
			return Response.error(e);
		}
	}

	@Override
	public void shutdown() {
		// The filter accepts every request, so all pending requests are cancelled whatever their
		// tag.
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		try {
			// Any exception from stop is ignored, so the replacement queue is still built.
			mRequestQueue.stop();
		} catch (Exception e) {
		}
		// The getters reject a null context, so for every singleton this check passes and shutdown
		// leaves a fresh, started queue.
		if (context != null) {
			mRequestQueue = newRequestQueue(context);
		}
	}

	/**
	 * Builds a new HttpClient-backed BasicNetwork and a disk cache under the volley subdirectory
	 * of the cache dir. It starts the queue's dispatcher threads before returning, so requests
	 * added afterwards are processed.
	 */
	public RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		HttpClient httpClient = new HttpClient();
		mNetwork = new BasicNetwork(httpClient);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), mNetwork);
		queue.start();
		return queue;
	}

}
