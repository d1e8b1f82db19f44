/*
 * Carries peer-to-peer playback settings: switches for platform-id use, forcing P2P and forcing
 * CDN, plus a library URL, an md5 string and a parameter string. All of them are plain fields
 * behind getters and setters.
 */
package com.lecloud.common.base.net.json;

public class P2pInfo {

	private boolean enablePlatid;
	private boolean forceP2p;
	private boolean forceCdn;
	private String soUrl;
	/**
	 * Only stored here; this class never compares it with the file at soUrl.
	 */
	private String md5;
	private String param;

	public boolean isEnablePlatid() {
		return enablePlatid;
	}

	public void setEnablePlatid(boolean enablePlatid) {
		this.enablePlatid = enablePlatid;
	}

	public boolean isForceP2p() {
		return forceP2p;
	}

	public void setForceP2p(boolean forceP2p) {
		this.forceP2p = forceP2p;
	}

	public boolean isForceCdn() {
		return forceCdn;
	}

	public void setForceCdn(boolean forceCdn) {
		this.forceCdn = forceCdn;
	}

	public String getSoUrl() {
		return soUrl;
	}

	public void setSoUrl(String soUrl) {
		this.soUrl = soUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public String toString() {
		// Yields Object's default class name and hash code rather than the settings.
		return super.toString();
	}

}
