/*
 * Gathers device and environment values and sends them in one GET request. Each getter recomputes
 * its value and stores it in the matching field before returning it. collectParams places these
 * values under short keys. filterParams then keeps only keys found in TrackerColumns.ENV_COLUMNS,
 * in that list's order. reportEnv submits the result through VolleyExecutor with no callback.
 */
package com.braroto.sdk.bi;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Request;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.braroto.sdk.play.TrackerColumns;
import com.braroto.sdk.play.util.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息类
 * 
 */
public class DeviceInfo {
	private String uuid;// uuid
	private String deviceId;// 设备id
	private String networkType;// 网络类型
	private String platform;// 平台
	private String osVersion;// 系统版本
	private String appVersion;// app版本
	private String model;// 型号
	private String modelName;// 机型
	private String screenSize;// 屏幕分辨率
	private String timestamp;// 当前时间戳

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public String getUuid() {
		// Mirrors BiReporter.sessionId, so it is null until initUuid or refreshSessionId has run.
		uuid = BiReporter.sessionId;
		return uuid;
	}

	public String getDeviceId() {
		deviceId = DataUtils.getData(DataUtils.generateDeviceId(context));
		return deviceId;
	}

	public String getNetworkType() {
		networkType = NetworkUtils.getNetworkType(context);
		return networkType;
	}

	public String getPlatform() {
		platform = "android";
		return platform;
	}

	public String getOsVersion() {
		// Build.VERSION.SDK is the API level as a string.
		osVersion = android.os.Build.VERSION.SDK;
		return osVersion;
	}

	public String getAppVersion() {
		appVersion = "Vendor_Android_SDK_3.1.0";
		return appVersion;
	}

	public String getModel() {
		model = android.os.Build.MODEL;
		return model;
	}

	public String getModelName() {
		// Reads the same Build.MODEL as getModel, so "bd" and "xh" carry the same value.
		modelName = android.os.Build.MODEL;
		return modelName;
	}

	public String getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		// Width comes first: a 1080-wide, 1920-high display gives "1080_1920".
		screenSize = screenWidth + "_" + screenHeight;
		return screenSize;
	}

	public String getTimestamp() {
		timestamp = String.valueOf(System.currentTimeMillis());
		return timestamp;
	}

	private Map<String, String> collectParams() {
		// Insertion order here does not matter, because filterParams rebuilds the map in
		// ENV_COLUMNS order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("p1", "3");
		params.put("p2", "32");
		params.put("p3", "322");
		params.put("uuid", getUuid());
		params.put("mac", getDeviceId());
		params.put("nt", getNetworkType());
		params.put("os", getPlatform());
		params.put("osv", getOsVersion());
		params.put("app", getAppVersion());
		params.put("bd", getModel());
		params.put("xh", getModelName());
		params.put("ro", getScreenSize());
		params.put("r", getTimestamp());

		return params;
	}

	public void reportEnv() {
		Map<String, String> params = collectParams();
		params = filterParams(params);
		// No callback is set, so the outcome of the request is not observed.
		BaseRequest request = new BaseRequest.Builder().setParameters(params)
				.setUrl("http://report.example/env/").setMethod(Request.Method.GET).build();
		VolleyExecutor.getActionInstance(context).submit(request);
	}

	private Map<String, String> filterParams(Map<String, String> trackerData) {
		// LinkedHashMap keeps the ENV_COLUMNS order; keys missing from trackerData are skipped
		// instead of being added as null.
		Map<String, String> filterData = new LinkedHashMap<String, String>();
		for (String column : TrackerColumns.ENV_COLUMNS) {
			if (trackerData.containsKey(column)) {
				filterData.put(column, trackerData.get(column));
			}
		}
		return filterData;
	}

}
