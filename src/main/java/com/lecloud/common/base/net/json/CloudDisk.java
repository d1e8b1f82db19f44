/*
 * Holds one cloud-disk entry (an id, a disabled flag and a prompt message), with int constants for
 * the two disk ids and for offline, live and pre-release states.
 */
package com.lecloud.common.base.net.json;

public class CloudDisk {

	public static final int LETV_DISK_ID = 0;
	public static final int BAIDU_DISK_ID = 1;

	/** 离线 */
	public static final int OFF_LINE = -1;
	/** 正式环境 */
	public static final int ON_LINE = 1;
	/** 预发布环境 */
	public static final int PRE_ON_LINE = 0;

	/** 云盘id, 0:乐视云盘,1:百度云盘 */
	private float id;
	/**
	 * Stored as float although the constructor, getters and setters all use int; the getters cast
	 * back, so any fractional value would be truncated, e.g. 1.9 becomes 1.
	 */
	private float isDisabled;
	/** 提示语 */
	private String msgText;

	public CloudDisk(int id, int isDisabled, String msgText) {
		super();
		this.id = id;
		this.isDisabled = isDisabled;
		this.msgText = msgText;
	}

	public int getId() {
		return (int) id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsDisabled() {
		return (int) isDisabled;
	}

	public void setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	@Override
	public String toString() {
		// Prints the raw float fields, so an id of 1 appears as "id=1.0".
		return "CloudDisk [id=" + id + ", isDisabled=" + isDisabled + ", msgText="
				+ msgText + "]";
	}

}
