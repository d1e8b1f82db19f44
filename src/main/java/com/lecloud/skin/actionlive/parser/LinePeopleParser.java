/*
 * Turns the online-count JSON into a LinePeople wrapped in a ResultJson. Empty input and any
 * exception both return null with nothing logged, so the two failures look the same to the caller.
 */
package com.lecloud.skin.actionlive.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.skin.actionlive.model.LinePeople;

/**
 * 线上人数
 */
public class LinePeopleParser extends BaseJsonParser<LinePeople> {
	private Gson gson;

	@Override
	protected ResultJson<LinePeople> parseModel(String result) {
		ResultJson<LinePeople> json;
		LinePeople linePeople;
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			gson = new Gson();
			linePeople = gson.fromJson(result, new LinePeopleTypeToken(this).getType());
			json = new ResultJson<LinePeople>();
			json.setData(linePeople);
		} catch (Exception e) {
			return null;
		}
		return json;
	}
}
