package com.lecloud.skin;

public interface OnClickCallback {
	int ONCLICK_HALFSCREEN_IV = 0;
	int ONCLICK_FULLSCREEN_IV = 1;
	/**
	 * viewId is one of the ONCLICK_ constants, which AdStateListener passes as the raw values 0
	 * and 1.
	 */
	void onClick(int viewId);
}
