package com.lecloud.common.base.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 封装加人公共参数的网络请求类
 */
public class BaseRequest extends NetworkRequest<ResultJson<?>> {

	private static final String TAG = "BaseRequest";

	private final String mVersion;
	
	/**
	 * The URL is computed by the Builder's getUrl and passed to the Volley constructor. The retry
	 * policy is replaced only when one was set; otherwise Volley's default stays.
	 */
	BaseRequest(Builder builder) {
		super(builder.mMethod, builder.getUrl());
		mHeaders = builder.mHeaders;
		mConnectTimeout = builder.mConnectTimeout;
		mReadTimeout = builder.mReadTimeout;
		mPostBody = builder.mBody;
		mCharset = builder.mCharset;
		mCallback = builder.mCallback;
		mDataParser = builder.mDataParser;
		mUseGzip = builder.mUseGzip;
		mVersion = builder.mVersion;
		setShouldCache(builder.mShouldCache);
		if (builder.mRetryPolicy != null) {
			setRetryPolicy(builder.mRetryPolicy);
		}
	}

	@Override
	public byte[] getBody() {
		// An empty body is replaced by a JSON object whose single key, version, holds mVersion.
		// The result is stored, so later calls reuse it. If the charset is unsupported, the method
		// logs the error and returns null.
		if (TextUtils.isEmpty(mPostBody))
			mPostBody = getTimeStampParam();
		try {
			return mPostBody.getBytes(mCharset);
		} catch (UnsupportedEncodingException e) {
			LeLog.e(LeLog.LeLogMode.KLogConsoleOnly,TAG, "getBody e " + e);
		}
		return null;
	}


	/**
	 * Writes the result into mPostBody as well as returning it.
	 */
	private String getTimeStampParam() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"version\":\"").append(mVersion).append("\"}");
		mPostBody = sb.toString();
		return mPostBody;
	}

	/**
	 * 用于构建BaseRequest
	 */
	public static class Builder {
		// POST
		int mMethod = Request.Method.POST;
		private String mScheme = "http";
		private String mDomain;
		private String mPort = "80";
		private String mPath;
		private String mUrl;
		/**
		 * The timeouts default to 0 and are only carried to the request, which exposes them
		 * through getConnectTimeout and getReadTimeout.
		 */
		int mConnectTimeout;
		int mReadTimeout;
		private Map<String, String> mParams;
		String mCharset = "UTF-8";
		String mBody;
		String mVersion = "";
		/**
		 * The map is created once per Builder and handed to the request without copying. Headers
		 * added after build therefore also change requests that were already built.
		 */
		final Map<String, String> mHeaders;
		boolean mUseGzip = false;
		boolean mShouldCache = false;
		RetryPolicy mRetryPolicy;
		Callback mCallback;
		DataParser mDataParser;

		public Builder() {
			mHeaders = new HashMap<String, String>();
		}

		public Builder setMethod(int method) {
			mMethod = method;
			return this;
		}

		public Builder setScheme(String scheme) {
			mScheme = scheme;
			return this;
		}

		public Builder setDomain(String domain) {
			mDomain = domain;
			return this;
		}

		public Builder setPort(String port) {
			mPort = port;
			return this;
		}

		public Builder setPath(String path) {
			mPath = path;
			return this;
		}

		public Builder setUrl(String url) {
			mUrl = url;
			return this;
		}

		public Builder setConnectTimeout(int connectTimeout) {
			mConnectTimeout = connectTimeout;
			return this;
		}

		public Builder setReadTimeout(int readTimeout) {
			mReadTimeout = readTimeout;
			return this;
		}

		public Builder setCharset(String mCharset) {
			this.mCharset = mCharset;
			return this;
		}

		public Builder setBody(String mBody) {
			this.mBody = mBody;
			return this;
		}

        public Builder setVersion(String mVersion) {
            this.mVersion = mVersion;
            return this;
        }

		public Builder setShouldCache(boolean mShouldCache) {
			this.mShouldCache = mShouldCache;
			return this;
		}

		public Builder setRetryPolicy(RetryPolicy mRetryPolicy) {
			this.mRetryPolicy = mRetryPolicy;
			return this;
		}

		public Builder addHeader(String key, String value) {
			mHeaders.put(key, value);
			return this;
		}
		
		/**
		 * The map is created on the first call. A later setParameters replaces it, dropping the
		 * pairs added here.
		 */
		public Builder addParameter(String key, String value) {
			if (mParams == null)
				mParams = new HashMap<String, String>();
			mParams.put(key, value);
			return this;
		}

		public Builder setParameters(Map<String, String> mParams) {
			this.mParams = mParams;
			return this;
		}

		public Builder setCallback(BaseCallback<?> callback) {
			mCallback = callback;
			return this;
		}

		public Builder setDataParser(BaseJsonParser<?> dataParser) {
			mDataParser = dataParser;
			return this;
		}

		public Builder useGzip() {
			mUseGzip = true;
			// Besides the header, NetworkRequest inflates any response marked with gzip
			// Content-Encoding before parsing.
			mHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
			return this;
		}

		/**
		 * Builds the base URL only once and caches it in mUrl. For GET, each call returns the base
		 * plus a freshly built query, while mUrl stays the bare base. If no URL was set and the
		 * scheme or domain is empty, the result is null.
		 */
		final String getUrl() {
			if (mUrl == null)
				try {
					mUrl = buildUrl();
				} catch (UnsupportedEncodingException e) {
					LeLog.e(LeLog.LeLogMode.KLogConsoleOnly,TAG, "getUrl", e);
				}
			// GET
			if (mMethod == Request.Method.GET)
				try {
					return buildParameter();
				} catch (UnsupportedEncodingException e) {
					LeLog.e(LeLog.LeLogMode.KLogConsoleOnly,TAG, "getUrl", e);

				}
			return mUrl;
		}

		private String buildUrl() throws UnsupportedEncodingException {
			// Returns null, so getUrl also returns null.
			if (TextUtils.isEmpty(mScheme) || TextUtils.isEmpty(mDomain)) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(mScheme).append("://").append(mDomain);
			if (!TextUtils.isEmpty(mPort))
				sb.append(":").append(mPort);
			if (!TextUtils.isEmpty(mPath))
				sb.append("/").append(mPath);
			return sb.toString();
		}

		private String buildParameter() throws UnsupportedEncodingException {
			// With no URL or no parameters, the base URL is returned unchanged.
			if (TextUtils.isEmpty(mUrl) || mParams == null || mParams.isEmpty())
				return mUrl;
			StringBuilder paramString = new StringBuilder("?");



			for (Iterator<Entry<String, String>> iterator = mParams.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, String> entry = iterator.next();
				// Entries with a null or empty value are left out of the query.
				if (TextUtils.isEmpty(entry.getValue()))
					continue;
				paramString.append(URLEncoder.encode(entry.getKey(), mCharset));
				paramString.append('=').append(URLEncoder.encode(entry.getValue(), mCharset));
				paramString.append('&');
			}



			String params = paramString.toString();
			// The string starts with "?", so its length is never 0, and the final character is
			// cut. That character is the trailing '&', or the lone "?" when every value was empty.
			// For example, {a=1, b=""} gives url?a=1, and {b=""} gives the bare url.
			if (params.length() == 0)
				return mUrl + params;
			params = params.substring(0, params.length() - 1);
			return mUrl + params;
		}

		public BaseRequest build() {
			return new BaseRequest(this);
		}
	}
}
