/*
 * Process-wide singleton holding two maps from rate type to label, which turns a list of rate
 * types into a fixed nine-slot array of "rateType;label" entries ordered by definition keyword.
 * The maps only grow through putAll, where a repeated key takes the newer value.
 */
package com.lecloud.skin.util;

import java.util.HashMap;

public class StreamUrlSelector {

	private final HashMap<String, String> primaryUrls = new HashMap<String, String>();
	private final HashMap<String, String> fallbackUrls = new HashMap<String, String>();

	private static StreamUrlSelector instance;
	/**
	 * Each type goes to the slot of the first keyword its label contains, tested from "4 K" down
	 * to "流畅", and unmatched labels go to slot 0; a later type in the same slot overwrites the
	 * earlier one, and unfilled slots stay null. For example, a label containing both "720P" and
	 * "超清" lands in slot 3.
	 */
	public String[] buildResolutionList(String[] pRateTypeSet, boolean isPrime) {

		String[] definitionSet = new String[9];

		for (int i = 0; i < pRateTypeSet.length; i++) {
			String type = getUrl(pRateTypeSet[i], isPrime);
			if (type == null) {
				type = "未知";
			}
			if (type.contains("4 K")) {
				definitionSet[1] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("1080P")) {
				definitionSet[2] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("720P")) {
				definitionSet[3] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("原画")) {
				definitionSet[4] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("超清")) {
				definitionSet[5] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("高清")) {
				definitionSet[6] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("标清")) {
				definitionSet[7] = pRateTypeSet[i] + ";" + type;
			} else if (type.contains("流畅")) {
				definitionSet[8] = pRateTypeSet[i] + ";" + type;
			} else {
				definitionSet[0] = pRateTypeSet[i] + ";" + type;
			}
		}
		return definitionSet;
	}

	public static StreamUrlSelector getInstance() {
		if (instance == null) {
			instance = new StreamUrlSelector();
		}
		return instance;
	}

	private StreamUrlSelector() {
	}

	public void addFallbackUrls(HashMap<String, String> urls) {
		fallbackUrls.putAll(urls);
	}

	public void addPrimaryUrls(HashMap<String, String> urls) {
		primaryUrls.putAll(urls);
	}

	/**
	 * isPrime false reads primaryUrls and true reads fallbackUrls; a key missing from the chosen
	 * map gives "未知" even if the other map holds it.
	 */
	public String getUrl(String rateType, boolean isPrime) {

		if (primaryUrls.containsKey(rateType) && !isPrime) {
			return primaryUrls.get(rateType);
		}

		if (fallbackUrls.containsKey(rateType) && isPrime) {
			return fallbackUrls.get(rateType);
		}
		return "未知";
	}
 	
}
