package com.lecloud.skin;

public interface OnClickCallback {
	int ONCLICK_HALFSCREEN_IV = 0;
	int ONCLICK_FULLSCREEN_IV = 1;
	/**
	 * viewId is one of the ONCLICK_ constants: the skin's half- or full-screen icon, or the ad's
	 * full/half event that stands for it.
	 */
	void onClick(int viewId);
}
