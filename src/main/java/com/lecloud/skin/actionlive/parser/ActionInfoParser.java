/*
 * Turns the activity JSON into an ActionInfo, using Gson with the type from ActionInfoTypeToken.
 * The result is wrapped in a ResultJson through setData. Empty input or any parse exception is
 * written to the log file only, and the method returns null instead of a ResultJson.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.skin.actionlive.model.ActionInfo;

/**
 * 活动数据转模型
 */
public class ActionInfoParser extends BaseJsonParser<ActionInfo> {
	private Gson gson;

	@Override
	protected ResultJson<ActionInfo> parseModel(String result) {
		ActionInfo actionInfo;
		ResultJson<ActionInfo> json;
		if (TextUtils.isEmpty(result)) {
			LeLog.e(LeLog.LeLogMode.KLogFileOnly, "ActionParser", "活动直播 ActivityID数据为空不能解析");
			return null;
		}

		try {
			// A new Gson is created on every call and kept in the field, so the field holds only
			// the most recent instance.
			gson = new Gson();
			actionInfo = gson.fromJson(result, new ActionInfoTypeToken(this).getType());
			json = new ResultJson<ActionInfo>();
			json.setData(actionInfo);
		} catch (Exception e) {
			LeLog.e(LeLog.LeLogMode.KLogFileOnly, "ActionParser", "活动直播 ActivityID数据解析失败");
			return null;
		}

		return json;
	}
}
