/*
 * Handles the response of a live report. On failure it removes "owner" and stores the parameters
 * through ConfigDao, so flushCachedReports can resend them later. A successful response does
 * nothing.
 */
package com.braroto.sdk.bi;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.play.util.ConfigDao;

import java.util.Map;

class ReportFailCallback implements BaseCallback {
	/**
	 * 未上报成功的报表
	 */
	private final Map params;
	final BiReporter outer;

	ReportFailCallback(BiReporter outer, Map params) {
		this.outer = outer;
		this.params = params;
	}

	/**
	 * 上报失败时，缓存该报表到本地
	 */
	@Override
	public void onFail(VolleyError reason) {
		// "owner" is added only for sending, so it is stripped before the map is cached.
		if (params != null) {
			if (params.containsKey("owner")) {
				params.remove("owner");
			}
			ConfigDao.getInstance(outer.context).saveActionTracker(params);
		}
	}

	@Override
	public void onSuccess(Object t) {
		handleResult((ResultJson<Object>) t);
	}

	public void handleResult(ResultJson<Object> result) {
	}

}
