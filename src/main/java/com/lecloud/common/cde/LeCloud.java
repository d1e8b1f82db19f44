/*
 * Static entry point to the CDE helper. init stores the context, obtains the CDEHelper singleton,
 * registers an internal callback and starts the service. The callback sets isInitCDE when the
 * ready broadcast arrives and clears it on failure, and destory detaches the callback and tears
 * the helper down.
 */
package com.lecloud.common.cde;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.LeConstants;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;

public class LeCloud {

	private static CDEHelper mCdeHelper;
	static String TAG = "LeCloud";

	/**
	 * Tracks only readiness; URL results go to the other observers registered on the helper.
	 */
	private static CDEHelper.CallBack mCallback = new CDEHelper.CallBack() {

		@Override
		public void onCDEInitSuceeful() {
			LeLog.d(TAG, "CDE 初始化成功 onCDEInitSuceeful");
			isInitCDE = true;

		}

		@Override
		public void getUrlSuceeful(String url) {
		}

		@Override
		public void getUrlFailed(int errorcode) {
		}

		@Override
		public void onCDEInitFailed(int errorcode) {
			LeLog.d(TAG, "CDE 初始化失败 onCDEInitFailed");
			isInitCDE = false;
		}
	};

	/***
	 * 给CDE初始化。包括广播和服务器
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		LeConstants.setContext(context);
		mCdeHelper = CDEHelper.newInstance(context);
		mCdeHelper.registerCallBack(mCallback);
		mCdeHelper.init();
		LeLog.w(TAG, "当前版本:V3_2015_12_16,CDE版本:cde-sdk-0.9.84");
		LeLog.w(TAG, DataUtils.getCPUType());

	};

	public static void isDebug(boolean isDebug) {
		VolleyLog.DEBUG = isDebug;
		LeConstants.setDeveloperMode(isDebug);
	}

	public static void destory() {
		if (mCdeHelper != null) {

			LeLog.w(TAG, "应用程序销毁掉了。。。。");
			// The callback is removed before destory clears the observer list.
			mCdeHelper.unregisterCallBack(mCallback);
			mCdeHelper.destory();
			isInitCDE = false;
		}
	};

	/**
	 * Written by the callback when a broadcast arrives and read by getCDEHelper on other threads.
	 */
	public static volatile boolean isInitCDE = false;

	public static CDEHelper getCDEHelper() {

		// Only logs a warning; the helper is still returned, and may be null.
		if (mCdeHelper == null||(!isInitCDE)) {
			LeLog.e(LeLogMode.KLogConsoleFile, TAG,
					"注意，你没有调用LeCloud.init()方法。这里会出错的");
		}

		return mCdeHelper;
	}

}
