/*
 * Finishes on the handler's thread the work PlayControlListener posts: message 1 after play
 * starts, message 2 after play success; other codes are ignored.
 */
package com.lecloud.skin;

import android.os.Handler;
import android.os.Message;

class PlayMessageHandler extends Handler {
	final BasePlayCenter center;
	
	PlayMessageHandler(BasePlayCenter center) {
		this.center = center;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			center.onPlayStart();
			center.hideFloatingInDelay();
			if (center.adjustSizeIsSet) {
				center.hideLoadingLayout();
			}
			break;
		case 2:
			center.setLastPlayerParams();
			break;
		default:
			break;
		}
	}
}
