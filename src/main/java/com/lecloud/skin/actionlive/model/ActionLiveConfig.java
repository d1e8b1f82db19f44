/*
 * A plain data holder for the activity's watermark, logo link, share button and online-count
 * settings, filled by ActionLiveConfigParser through Gson. Every switch is kept as a String, and
 * nothing in this class checks or converts its values. Callers must compare the strings
 * themselves.
 */
package com.lecloud.skin.actionlive.model;

/**
 * 活动水印
 */
public class ActionLiveConfig {
	/**
	 * 水印开关状态
	 */
	private String watermarkStatus;
	/**
	 * 水印地址
	 */
	private String watermarkUrl;
	/**
	 * 水印位置
	 */
	private String watermarkPos;
	/**
	 * 水印链接
	 */
	private String logoUrl;

	/**
	 * 水印链接开关
	 */
	private String logoStatus;

	/**
	 * 分享按钮开关
	 */
	private String shareStatus;

	/**
	 * 在线人数标签开关
	 */
	private String personNumStatus;

	public String getWatermarkStatus() {
		return watermarkStatus;
	}

	public void setWatermarkStatus(String watermarkStatus) {
		this.watermarkStatus = watermarkStatus;
	}

	public String getWatermarkUrl() {
		return watermarkUrl;
	}

	public void setWatermarkUrl(String watermarkUrl) {
		this.watermarkUrl = watermarkUrl;
	}

	public String getWatermarkPos() {
		return watermarkPos;
	}

	public void setWatermarkPos(String watermarkPos) {
		this.watermarkPos = watermarkPos;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoStatus() {
		return logoStatus;
	}

	public void setLogoStatus(String logoStatus) {
		this.logoStatus = logoStatus;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(String shareStatus) {
		this.shareStatus = shareStatus;
	}

	public String getPersonNumStatus() {
		return personNumStatus;
	}

	public void setPersonNumStatus(String personNumStatus) {
		this.personNumStatus = personNumStatus;
	}

	/**
	 * Only the watermark fields and logoUrl are printed. logoStatus, shareStatus and
	 * personNumStatus are left out.
	 */
	public String toString() {
		return "ActionLiveConfig [watermarkStatus=" + watermarkStatus + ", watermarkUrl=" + watermarkUrl
				+ ", watermarkPos=" + watermarkPos + ",logoUrl:" + logoUrl + "]";
	}
}
