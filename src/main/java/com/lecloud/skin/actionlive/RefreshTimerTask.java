/*
 * A java.util.TimerTask whose run, on the timer thread, calls resetFloatingViewDelayed on the
 * shared MultLivePlayCenter.
 */
package com.lecloud.skin.actionlive;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final MultLivePlayCenter center;

	RefreshTimerTask(MultLivePlayCenter center) {
		this.center = center;
	}

	@Override
	public void run() {
		center.resetFloatingViewDelayed();
	}
}
