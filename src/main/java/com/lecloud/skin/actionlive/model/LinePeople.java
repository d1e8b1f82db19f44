/*
 * Read-only holder: with no setter, only reflective binding such as Gson's fills count.
 */
package com.lecloud.skin.actionlive.model;

/**
 * 在线人数: the online viewer count of an activity, kept as the text the views show.
 */
public class LinePeople {
	private String count;

	public String getCount() {
		return count;
	}
}
