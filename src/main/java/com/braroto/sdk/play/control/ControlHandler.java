/*
 * Passes each message with what 1 to PlayController.handleStatus, carrying msg.obj, and ignores
 * every other message.
 */
package com.braroto.sdk.play.control;

import android.os.Handler;
import android.os.Message;

class ControlHandler extends Handler {

	final PlayController controller;

	ControlHandler(PlayController control) {
		this.controller = control;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				controller.handleStatus(msg.obj);
				break;
		}
	}

}
